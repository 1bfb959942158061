import static org.junit.Assert.*;

import java.net.ServerSocket;
import org.junit.BeforeClass;
import org.junit.Test;

// Calls through RemoteObject to the stand-in server, started in this JVM
public class RemoteObjectTest {
    private static final String TEXT = " !\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}~ äéλ中";
    private static String url;

    @BeforeClass
    public static void startServer() throws Exception {
	ServerSocket free = new ServerSocket(0);
	int port = free.getLocalPort();
	free.close();
	RemoteServer.main(new String[] {String.valueOf(port)});
	url = "http://localhost:" + port + "/";
    }

    @Test
    public void normalCallGivesResultAndParametersChangedByReference() {
	RemoteObject math = new RemoteObject(url, "java.lang.Math");
	math.setMethod("max");
	math.addParamAsInt("a", 3);
	math.addParamAsInt("b", 7);
	assertEquals(RemoteObject.OK, math.invoke(RemoteObject.NORMAL));
	assertEquals(7, math.getResult());
	math.setParam(2, "int.class", 1);
	assertEquals(RemoteObject.OK, math.invoke(RemoteObject.NORMAL));
	assertEquals(3, math.getResult());

	RemoteObject arrays = new RemoteObject(url, "java.util.Arrays");
	arrays.setMethod("sort");
	arrays.addParamAsObject("numbers", new int[] {3, 1, 2});
	assertEquals(RemoteObject.OK, arrays.invoke(RemoteObject.NORMAL));
	assertArrayEquals(new int[] {1, 2, 3}, (int[]) arrays.getParam("numbers"));
	assertArrayEquals(new int[] {1, 2, 3}, (int[]) arrays.getParam(1));
    }

    @Test
    public void onewayCallAnswersStatusAndChangesTheKeptInstance() {
	RemoteObject list = new RemoteObject(url, "java.util.Vector");
	list.setMethod("addElement");
	list.addParamAsObject("element", "x");
	assertEquals(RemoteObject.OK, list.invoke(RemoteObject.ONEWAY));
	assertNull(list.getResult());
	list.setMethod("size");
	assertEquals(RemoteObject.OK, list.invoke(RemoteObject.NORMAL));
	assertEquals(1, list.getResult());
    }

    @Test
    public void deferredCallIsReadBackWithPoll() throws Exception {
	RemoteObject math = new RemoteObject(url, "java.lang.Math");
	math.setMethod("max");
	math.addParamAsInt("a", 3);
	math.addParamAsInt("b", 7);
	long id = math.invoke(RemoteObject.DEFERRED);
	assertTrue(id > RemoteObject.CANNOT_RUN);
	Poll p;
	while (!(p = math.poll(id, true)).finished()) Thread.sleep(10);
	assertEquals(7, p.getResult());
	assertEquals(3, p.getParameter(1));
	assertTrue(math.poll(id, false).finished());
	assertFalse(math.poll(id, true).finished());
    }

    @Test
    public void constructorCallsTheMethodOfANewInstance() {
	RemoteObject buffer = new RemoteObject(url, "java.lang.StringBuffer", "append", TEXT);
	buffer.setMethod("toString");
	assertEquals(RemoteObject.OK, buffer.invoke(RemoteObject.NORMAL));
	assertEquals(TEXT, buffer.getResult());
	buffer = new RemoteObject(url, "java.lang.StringBuffer", "append", null);
	buffer.setMethod("toString");
	assertEquals(RemoteObject.OK, buffer.invoke(RemoteObject.NORMAL));
	assertEquals("", buffer.getResult());
    }

    @Test
    public void failuresAnswerTheirStatus() {
	RemoteObject unknown = new RemoteObject(url, "NoSuchClass");
	unknown.setMethod("run");
	assertEquals(RemoteObject.NO_OBJECT, unknown.invoke(RemoteObject.NORMAL));
	RemoteObject math = new RemoteObject(url, "java.lang.Math");
	assertEquals(RemoteObject.NO_METHOD, math.invoke(RemoteObject.NORMAL));
	math.setMethod("noSuchMethod");
	assertEquals(RemoteObject.NO_METHOD, math.invoke(RemoteObject.DEFERRED));
	RemoteObject integer = new RemoteObject(url, "java.lang.Integer");
	integer.setMethod("parseInt");
	integer.addParamAsObject("text", "not a number");
	assertEquals(RemoteObject.CANNOT_RUN, integer.invoke(RemoteObject.NORMAL));
	RemoteObject name = new RemoteObject(url, "javax.management.ObjectName");
	name.setMethod("getInstance");
	name.addParamAsObject("name", "a:b=c");
	assertEquals(RemoteObject.CANNOT_RUN, name.invoke(RemoteObject.NORMAL)); // a result outside java.* is not read
	RemoteObject nowhere = new RemoteObject("http://localhost:1/", "java.lang.Math");
	nowhere.setMethod("abs");
	assertEquals(RemoteObject.CANNOT_RUN, nowhere.invoke(RemoteObject.NORMAL));
    }

    @Test
    public void textComesBackUnchanged() {
	RemoteObject string = new RemoteObject(url, "java.lang.String");
	string.setMethod("valueOf");
	string.addParamAsObject("value", TEXT);
	assertEquals(RemoteObject.OK, string.invoke(RemoteObject.NORMAL));
	assertEquals(TEXT, string.getResult());
    }
}
