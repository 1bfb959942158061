import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Vector;

public class RemoteObject 
{
    // Return codes
    public static final int OK         = 0;
    public static final int NO_OBJECT  = 1;
    public static final int NO_METHOD  = 2;
    public static final int CANNOT_RUN = 3;
    
    // Operation modes
    public static final int NORMAL  = 0;
    public static final int ONEWAY  = 1;
    public static final int DEFERRED = 2;
    
    private String host,class_name,mtd;
    private Vector names,types,values;
    private Object last_res;
    
    public RemoteObject(String host, String class_name) 
    {
	this.host = host;
	this.class_name = class_name;
    }
    
    public RemoteObject(String host, String class_name, String mtd, String values) 
    {
	if (values == null) values = "";
	
	this.host = host;
	this.class_name = class_name;
	
	if (host == null || class_name == null || mtd == null) return;
	
	try 
	{
	    // Call constructor first
	    GetPost conn = new GetPost(this.host);
	    conn.addPair("class", this.class_name);
	    conn.addPair("values", values);
	    conn.addPair("method", mtd);
	    
	    conn.doPost();
	}
	catch(Exception ex) 
	{
	    // Ignore
	}
    }
    
    // Set the method to call
    public void setMethod(String mtd) {
	this.mtd = mtd;
	clearParams();
    }
    
    public void clearParams() 
    {
	last_res = null;
	names = null;
	types = null;
	values = null;
	names = new Vector();
	types = new Vector();
	values = new Vector();
    }
    
    // Add a parameter
    public void addParam(String name, String type, Object value) 
    {
	if (names == null) return;
	names.addElement(name);
	types.addElement(type);
	values.addElement(value);
    }
    
    // Add a parameter with specific type
    public void addParamAsObject(String name, Object value) 
    {
	addParam(name, "Object.class", value);
    }
    public void addParamAsByte(String name, byte value) 
    {
	addParam(name, "byte.class", new Byte(value));
    }
    public void addParamAsShort(String name, short value) 
    {
	addParam(name, "short.class", new Short(value));
    }
    public void addParamAsInt(String name, int value) 
    {
	addParam(name, "int.class", new Integer(value));
    }
    public void addParamAsLong(String name, long value) 
    {
	addParam(name, "long.class", new Long(value));
    }
    public void addParamAsFloat(String name, float value) 
    {
	addParam(name, "float.class", new Float(value));
    }
    public void addParamAsDouble(String name, double value) 
    {
	addParam(name, "double.class", new Double(value));
    }
    public void addParamAsChar(String name, char value) 
    {
	addParam(name, "char.class", new Character(value));
    }
    public void addParamAsBoolean(String name, boolean value) 
    {
	addParam(name, "boolean.class", new Boolean(value));
    }
    
    // Specify a new parameter
    public void setParam(int pos, String type, Object value) 
    {
	// Fill intermediate (skipped) items
	while(names.size()<pos) 
	{
	    names.addElement("_"+(names.size()-1));
	    types.addElement("int.class");
	    values.addElement(new Integer(0));
	}
	
	names.setElementAt("_"+(pos-1),pos-1);
	types.setElementAt(type,pos-1);
	values.setElementAt(value,pos-1);
    }
    
    // Get a parameter by its Name
    public Object getParam(String name) 
    {
	if (names == null) return null;
	int i = names.indexOf(name);
	
	if (i < 0) return null;
	return values.elementAt(i);
    }
    
    // Get a parameter by its position
    public Object getParam(int pos) 
    {
	try 
	{
	    return values.elementAt(pos-1);
	}
	catch(Exception ex) 
	{
	    return null;
	}
    }
    
    // Invoke
    public long invoke(int mode) 
    {
	return make_call("0"+mode);            // Calling with the mode signature
    }
    
    // Serialize vector to text
    private String vectorToString(final Vector v) throws IOException 
    {
	final ByteArrayOutputStream b = new ByteArrayOutputStream();
	ObjectOutputStream stream = new ObjectOutputStream(b);
	stream.writeObject(v);
	stream.close();
	return b.toString("ISO-8859-1");
    }
    
    // Call 
    @SuppressWarnings("unchecked")
	private long make_call(final String mode) 
    {
	GetPost conn = null;
	Vector ret = null;
	int pos = 0,i;
	Long code = null;
	boolean asy =  (mode.endsWith(String.valueOf(NORMAL))?false:true);
	
	if (host == null || class_name == null)     return NO_OBJECT;
	if (mtd == null)                            return NO_METHOD;
	
	// Prepare call
	conn = new GetPost(host);
	conn.addPair("class",class_name);
	conn.addPair("mode",mode);
	conn.addPair("method",mtd);
	try 
	{
	    if (names != null && names.size()>0) 
	    {
		conn.addPair("names",vectorToString(names));
		conn.addPair("types",vectorToString(types));
		conn.addPair("values",vectorToString(values));
	    }
	    ret = conn.doPost();
	    // First elem is always the status
	    code = (Long)ret.elementAt(pos++);
	    if (!asy) 
	    {
		// In non-asynch mode, it is the second element it is the result
		last_res = ret.elementAt(pos++);
	    }
	    else 
	    {
		// No immediate result in asynchronous modes
		last_res = null;
	    }
	}
	// Something went wrong
	catch(Exception ex) 
	{
	    return CANNOT_RUN;
	}
	
	// Return immediately
	if (asy) 
	    return code;
	
	// Retrieve parameters changed (by reference)
	try 
	{
	    while(true) 
	    {
		String name = (String)ret.elementAt(pos++);
		Object val = ret.elementAt(pos++);
		i = names.indexOf(name);

		if (i>=0) values.setElementAt(val,i);
	    }
	}
	catch(Exception fine) 
	{
	}
	
	return code;
    }
    
    // Poll status
    Poll poll(long id, boolean peek) 
    {
	GetPost conn = new GetPost(host);
	
	conn.addPair("id",String.valueOf(id));
	conn.addPair("keep",(peek?"1":"0"));
	try
	{
	    return new Poll(conn.doPost());
	}
	catch(Exception ex) 
	{
	    return null;
	}
    }
    
    // Return result
    public Object getResult() 
    {
	return last_res;
    }
}
