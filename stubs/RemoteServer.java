// Stand-in for the remote object server: a small working replacement, JDK only, that runs the client's calls by reflection.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class RemoteServer {
    private static Hashtable<String, Object> instances = new Hashtable<>(); // one instance per class name
    private static Hashtable<Long, Vector<Object>> outcomes = new Hashtable<>(); // ended deferred calls by id
    private static long next_id = 100; // call ids never clash with the status codes

    public static void main(String[] args) throws IOException {
	HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
	server.createContext("/", RemoteServer::handle);
	server.start();
	System.out.println("http://localhost:" + server.getAddress().getPort() + "/");
    }

    private static void handle(HttpExchange exchange) throws IOException {
	Hashtable<String, String> form = new Hashtable<>();
	for (String pair : new String(exchange.getRequestBody().readAllBytes(), "ISO-8859-1").split("&")) {
	    int eq = pair.indexOf('=');
	    if (eq > 0) form.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
	}
	Vector<Object> reply = new Vector<>();
	try {
	    if (form.containsKey("id")) poll(form, reply);
	    else call(form, reply);
	} catch (Exception bad) {
	    reply.clear();
	    reply.add((long) RemoteObject.CANNOT_RUN);
	}
	ByteArrayOutputStream b = new ByteArrayOutputStream();
	ObjectOutputStream out = new ObjectOutputStream(b);
	for (Object o : reply) out.writeObject(o);
	out.close();
	exchange.sendResponseHeaders(200, b.size());
	exchange.getResponseBody().write(b.toByteArray());
	exchange.close();
    }

    // Undoes GetPost.encode: a class digit then a byte for each byte of the value
    private static String decode(String s) {
	byte v[] = new byte[s.length() / 2];
	for (int i = 0; i < v.length; i++) {
	    int d = s.charAt(2 * i) - '0', c = s.charAt(2 * i + 1);
	    int b = d % 4 == 0 ? c : d % 4 == 1 ? c - 'A' : d % 4 == 2 ? c + ('a' - 'A') - 'A' : 193 - c;
	    v[i] = (byte) (d >= 4 ? b - 127 : b);
	}
	return new String(v);
    }

    // A Vector sent by RemoteObject.vectorToString
    private static Vector<?> read(String s) throws Exception {
	if (s == null) return new Vector<Object>();
	return (Vector<?>) new ObjectInputStream(new ByteArrayInputStream(s.getBytes("ISO-8859-1"))).readObject();
    }

    // "int.class", "Object.class" (the value's own class) or a class name + ".class"
    private static Class<?> type(String name, Object value) throws ClassNotFoundException {
	name = name.substring(0, name.length() - ".class".length());
	if (name.equals("Object")) return value == null ? Object.class : value.getClass();
	for (Class<?> p : new Class<?>[] {byte.class, short.class, int.class, long.class, float.class, double.class, char.class, boolean.class})
	    if (p.getName().equals(name)) return p;
	try {
	    return Class.forName(name);
	} catch (ClassNotFoundException e) {
	    return Class.forName("java.lang." + name);
	}
    }

    // A public method with that name whose parameters accept the types named for those values
    private static Method find(Class<?> cl, String name, List<?> types, Object args[]) {
	Class<?> t[] = new Class<?>[args.length];
	try {
	    for (int i = 0; i < t.length; i++) t[i] = type((String) types.get(i), args[i]);
	} catch (ClassNotFoundException e) {
	    return null;
	}
	for (Method m : cl.getMethods()) {
	    Class<?> p[] = m.getParameterTypes();
	    boolean fits = m.getName().equals(name) && p.length == t.length;
	    for (int i = 0; fits && i < p.length; i++) fits = p[i].isAssignableFrom(t[i]);
	    if (fits) return m;
	}
	return null;
    }

    // Runs the method on the class's instance, made when first needed; gives the status and the result
    private static Object[] invoke(String class_name, Class<?> cl, Method m, Object args[]) {
	try {
	    Object target = null;
	    if (!Modifier.isStatic(m.getModifiers())) {
		target = instances.get(class_name);
		if (target == null) instances.put(class_name, target = cl.getConstructor().newInstance());
	    }
	    return new Object[] {(long) RemoteObject.OK, m.invoke(target, args)};
	} catch (Exception failed) {
	    return new Object[] {(long) RemoteObject.CANNOT_RUN, null};
	}
    }

    // A call, or a construction when there is no mode: a new instance whose method takes the plain String values
    private static void call(Hashtable<String, String> form, Vector<Object> reply) throws Exception {
	String class_name = form.get("class");
	boolean construct = !form.containsKey("mode");
	int mode = construct ? RemoteObject.ONEWAY : Integer.parseInt(form.get("mode"));
	if (construct) instances.remove(class_name);
	List<?> names = read(form.get("names")), types = construct ? List.of("String.class") : read(form.get("types"));
	Object args[] = construct ? new Object[] {form.get("values")} : read(form.get("values")).toArray();
	Class<?> cl;
	try {
	    cl = Class.forName(class_name);
	} catch (ClassNotFoundException e) {
	    fail(reply, RemoteObject.NO_OBJECT, mode);
	    return;
	}
	Method m = find(cl, form.get("method"), types, args);
	if (m == null) {
	    fail(reply, RemoteObject.NO_METHOD, mode);
	    return;
	}
	if (mode == RemoteObject.DEFERRED) {
	    Long id = next_id++;
	    new Thread(() -> {
		Vector<Object> end = new Vector<>();
		end.add(Boolean.TRUE);
		end.add(invoke(class_name, cl, m, args)[1]);
		for (Object a : args) end.add(a);
		outcomes.put(id, end);
	    }).start();
	    reply.add(id);
	    return;
	}
	Object done[] = invoke(class_name, cl, m, args);
	reply.add(done[0]);
	if (mode == RemoteObject.ONEWAY) return;
	reply.add(done[1]);
	for (int i = 0; i < args.length; i++) {
	    reply.add(names.get(i));
	    reply.add(args[i]);
	}
    }

    // The status alone; a NORMAL call also reads a result
    private static void fail(Vector<Object> reply, long status, int mode) {
	reply.add(status);
	if (mode == RemoteObject.NORMAL) reply.add(null);
    }

    private static void poll(Hashtable<String, String> form, Vector<Object> reply) {
	Long id = Long.valueOf(form.get("id"));
	Vector<Object> end = outcomes.get(id);
	if (end == null) {
	    reply.add(Boolean.FALSE);
	    return;
	}
	reply.addAll(end);
	if (form.get("keep").equals("0")) outcomes.remove(id);
    }
}
