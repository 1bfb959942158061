import java.util.Arrays;

// Example: calls JDK classes on the remote object server whose URL is args[0]
public class Example {
    public static void main(String[] args) throws InterruptedException {
	RemoteObject math = new RemoteObject(args[0], "java.lang.Math");
	math.setMethod("max");
	math.addParamAsInt("a", 3);
	math.addParamAsInt("b", 7);
	long status = math.invoke(RemoteObject.NORMAL);
	System.out.println("Math.max(3, 7) = " + math.getResult() + " (status " + status + ")");

	// The server sorts the array in place and sends it back
	RemoteObject arrays = new RemoteObject(args[0], "java.util.Arrays");
	arrays.setMethod("sort");
	arrays.addParamAsObject("numbers", new int[] {3, 1, 2});
	arrays.invoke(RemoteObject.NORMAL);
	System.out.println("Arrays.sort: " + Arrays.toString((int[]) arrays.getParam("numbers")));

	// Deferred: an id now, the result from poll once the call has ended
	long id = math.invoke(RemoteObject.DEFERRED);
	Poll p;
	while (!(p = math.poll(id, false)).finished()) Thread.sleep(10);
	System.out.println("Deferred call " + id + ": Math.max(3, 7) = " + p.getResult());
    }
}
