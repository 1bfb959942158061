import java.util.Vector;

public class Poll {
    private Vector v;

    public Poll(Vector v) {
	this.v = v;
    }

    public boolean finished() {
	try {
	    return ((Boolean)v.elementAt(0)).booleanValue();
	} catch(Exception ex) {
	}
	return false;
    }

    public Object getResult() {
	try {
	    return v.elementAt(1);
	} catch(Exception ex) {
	}
	return null;
    }

    public Object getParameter(int pos) {
	try {
	    return v.elementAt(pos+1);
	} catch(Exception ex) {
	}
	return null;
    }

}
