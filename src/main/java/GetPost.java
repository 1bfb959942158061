import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Vector;

public class GetPost {
    private String host="";
    private Vector args;

    public GetPost(String host) {
	this.host = host;
	args=new Vector();
    }

    // Encodes every byte as a class digit ('0'..'7') followed by a letter-range byte
    private String encode(String s)
    {
	byte vect[] = s.getBytes();
	byte new_vect[] = new byte[2*(vect.length)];
	for (int i=0,j=0;i<vect.length;i++,j+=2)
	{
	    if (vect[i]>=0) // ASCII
		if (vect[i]>='A' && vect[i]<='z') {new_vect[j]='0'; new_vect[j+1]=vect[i];}
		else if (vect[i]<'A')   {new_vect[j]='1'; new_vect[j+1]=(byte)(vect[i]+'A'); if (vect[i]+'A'>'z'){new_vect[j]='2';new_vect[j+1]-=('a'-'A');}}
		else                  {new_vect[j]='3'; new_vect[j+1]=(byte)(193-vect[i]);}
		else
		{
		    // Strange characters
		    new_vect[j]='4';
		    new_vect[j+1]=(byte)(vect[i]+127);
		    if (new_vect[j+1]<'A')
		    {
			new_vect[j]='5';
			new_vect[j+1]+='A';
			if (new_vect[j+1]>'z'){new_vect[j]='6';new_vect[j+1]-=('a'-'A');}
		    }
		    else if (new_vect[j+1]>'z')
		    {
			new_vect[j]='7';
			new_vect[j+1]=(byte)(193-new_vect[j+1]);
		    }
		}
        }
	return new String(new_vect);
    }

    public void addPair(String a, String b) 
    {
	args.addElement(a);
	args.addElement(encode(b));
    }


    public Vector doPost() throws IOException {
	URL url=null;
	ObjectInputStream res=null;
	Enumeration e=args.elements();
	String body="";
	Vector objects;

	while(e.hasMoreElements()) {
	    if(body.length()>0) body+="&";
	    body+=e.nextElement()+"=";
	    body+=e.nextElement();

	}
	try {
	    url=new URL(host);
	} catch(MalformedURLException bad_url) {
	    throw new IOException();
	}

	URLConnection c=url.openConnection();
	c.setDoOutput(true);
	c.setDoInput(true);
	c.setUseCaches(false);
	c.setRequestProperty("content-type","application/x-www-form-urlencoded");
	PrintWriter out = new PrintWriter(c.getOutputStream());
	out.print(body);
	out.close();
	try {
	    res=new ObjectInputStream(c.getInputStream());
	    // Read only classes of java.* (and arrays of primitives), unless -Djdk.serialFilter sets the filter
	    if (res.getObjectInputFilter()==null) res.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.**;!*"));
	    objects=new Vector();
	    try {
		while(true) objects.addElement(res.readObject());		
	    } catch(Exception ex) {
		res.close();
	    }
	    return objects;
	} catch(Exception bad) {
	    throw new IOException();
	}
    }
}
