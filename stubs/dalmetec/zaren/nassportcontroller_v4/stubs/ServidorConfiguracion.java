/*
 * Stands in for the app's configuration server (http://203.0.113.10/Projects/Nas-Sport-Controller/index.php/Nassport/...),
 * which cannot be reached here. A small working replacement: it serves the four paths the app posts to
 * (getConfigv4PLUS, sendEmail, updatePressures, updatePressuresPLUS) from a plain data file of users
 * (see stubs/usuarios.txt for its format), decrypting and encrypting with the project's own MCrypt.
 * It sends no mail: sendEmail only prints the mail it would send.
 *
 * By hand:  java -cp <classes> dalmetec.zaren.nassportcontroller_v4.stubs.ServidorConfiguracion [port=8080] [datos=stubs/usuarios.txt]
 * In tests: ServidorConfiguracion s = ServidorConfiguracion.start(0, copiaDeDatos);
 *           System.setProperty("nassport.servidor", s.direccion()); ... s.stop();
 * It binds to 127.0.0.1 only.
 */
package dalmetec.zaren.nassportcontroller_v4.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import dalmetec.zaren.nassportcontroller_v4.MCrypt;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ServidorConfiguracion {

    /** Field positions in a line of the data file (separated by ';'). */
    private static final int EMAIL = 0, PASSWORD = 1, ID = 2, MAC = 3, NIVEL0 = 4, NIVEL1 = 5, NIVEL2 = 6,
            NIVEL3 = 7, MINIMOS = 8, TIEMPO = 9, PLUS = 10, NIVEL1_PLUS = 11, NIVEL2_PLUS = 12, NIVEL3_PLUS = 13;
    private static final String SEPARADOR = ";";

    private final HttpServer servidor;
    private final Path datos;
    /** The file's lines as read (comments kept); a user's line is replaced in place when it is updated. */
    private final List<String> lineas = new ArrayList<>();

    private ServidorConfiguracion(int puerto, Path datos) throws IOException {
        this.datos = datos;
        cargar();
        servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
        servidor.createContext("/", this::atender);
        servidor.start();
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port) with the users of the given data file. */
    public static ServidorConfiguracion start(int puerto, Path datos) throws IOException {
        return new ServidorConfiguracion(puerto, datos);
    }

    /** The port it listens on. */
    public int port() {
        return servidor.getAddress().getPort();
    }

    /** "127.0.0.1:port", the value for the system property nassport.servidor. */
    public String direccion() {
        return "127.0.0.1:" + port();
    }

    public void stop() {
        servidor.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int puerto = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path datos = Paths.get(args.length > 1 ? args[1] : "stubs/usuarios.txt");
        ServidorConfiguracion s = start(puerto, datos);
        System.out.println("Servidor de configuración sustituto en http://" + s.direccion()
                + "/Projects/Nas-Sport-Controller/index.php/Nassport/ (datos: " + datos.toAbsolutePath() + ")");
    }

    // ------------------------------------------------------------------ data file

    private void cargar() throws IOException {
        lineas.addAll(Files.readAllLines(datos, StandardCharsets.UTF_8));
    }

    private static boolean esRegistro(String linea) {
        String t = linea.trim();
        return !t.isEmpty() && !t.startsWith("#");
    }

    private static String[] campos(String linea) {
        String[] c = linea.split(SEPARADOR, -1);
        for (int i = 0; i < c.length; i++) c[i] = c[i].trim();
        return c;
    }

    /** Index in lineas of the user with this e-mail (case-insensitive), or -1. */
    private int buscar(String email) {
        for (int i = 0; i < lineas.size(); i++)
            if (esRegistro(lineas.get(i)) && campos(lineas.get(i))[EMAIL].equalsIgnoreCase(email)) return i;
        return -1;
    }

    /** Writes all lines (with the one replaced) to the file, then keeps them in memory. */
    private void guardar(int indice, String[] registro) throws IOException {
        lineas.set(indice, String.join(SEPARADOR, registro));
        Files.write(datos, lineas, StandardCharsets.UTF_8);
    }

    // ------------------------------------------------------------------ HTTP

    private void atender(HttpExchange ex) throws IOException {
        try {
            String ruta = ex.getRequestURI().getPath();
            String nombre = ruta.substring(ruta.lastIndexOf('/') + 1);
            if (!List.of("getConfigv4PLUS", "sendEmail", "updatePressures", "updatePressuresPLUS").contains(nombre)) {
                responder(ex, 404, "ERROR - NOT FOUND");
                return;
            }
            Map<String, String> form = formulario(ex);
            String respuesta;
            synchronized (this) {
                switch (nombre) {
                    case "getConfigv4PLUS": respuesta = configuracion(form); break;
                    case "sendEmail": respuesta = recuperacion(form); break;
                    case "updatePressures": respuesta = actualizar(form, false); break;
                    default: respuesta = actualizar(form, true); break;
                }
            }
            System.out.println("[" + nombre + "] -> " + respuesta);
            responder(ex, 200, respuesta);
        } catch (RuntimeException e) {
            responder(ex, 500, "ERROR - SERVER " + e);
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> formulario(HttpExchange ex) throws IOException {
        Charset charset = StandardCharsets.ISO_8859_1;
        String cuerpo;
        try (InputStream in = ex.getRequestBody()) {
            cuerpo = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
        Map<String, String> form = new HashMap<>();
        for (String par : cuerpo.split("&")) {
            if (par.isEmpty()) continue;
            int igual = par.indexOf('=');
            String k = igual < 0 ? par : par.substring(0, igual);
            String v = igual < 0 ? "" : par.substring(igual + 1);
            form.put(URLDecoder.decode(k, charset), URLDecoder.decode(v, charset));
        }
        return form;
    }

    private static void responder(HttpExchange ex, int codigo, String texto) throws IOException {
        byte[] bytes = texto.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        ex.sendResponseHeaders(codigo, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ------------------------------------------------------------------ the four answers

    /** Hex of MCrypt-encrypted text -> the text, trimmed; null when it cannot be decrypted. */
    private static String descifrar(String hex) {
        try {
            return new String(new MCrypt().decrypt(hex), StandardCharsets.UTF_8).trim();
        } catch (Exception e) {
            return null;
        }
    }

    private String configuracion(Map<String, String> form) {
        String email = descifrar(form.get("user"));
        int i = email == null ? -1 : buscar(email);
        if (i < 0) return "ERROR - EMAIL";
        String[] r = campos(lineas.get(i));
        String pass = descifrar(form.get("pass"));
        if (pass == null || !pass.equals(r[PASSWORD])) return "ERROR - PASSWORD";
        String cadena = r[ID] + "%" + r[EMAIL] + "%" + r[MAC] + "%" + r[NIVEL0] + "%" + r[NIVEL1] + "%" + r[NIVEL2]
                + "%" + r[NIVEL3] + "%" + r[MINIMOS] + "%" + r[TIEMPO] + "%" + r[PLUS] + "%" + r[NIVEL1_PLUS] + "%"
                + r[NIVEL2_PLUS] + "%" + r[NIVEL3_PLUS] + "%";
        try {
            return MCrypt.bytesToHex(new MCrypt().encrypt(cadena));
        } catch (Exception e) {
            return "ERROR - SERVER " + e;
        }
    }

    private String recuperacion(Map<String, String> form) {
        String email = form.getOrDefault("email", "").trim();
        int i = email.isEmpty() ? -1 : buscar(email);
        if (i < 0) return "ERROR - NO REGISTERED E-MAIL";
        String[] r = campos(lineas.get(i));
        System.out.println("---- correo que se enviaría (no se envía nada) ----\n"
                + "Para: " + r[EMAIL] + "\n"
                + "Asunto: Nas Sport Controller - recuperación de contraseña\n\n"
                + "Su contraseña es: " + r[PASSWORD] + "\n"
                + "---------------------------------------------------");
        return "EMAIL - SEND";
    }

    private String actualizar(Map<String, String> form, boolean plus) {
        List<String> nombres = new ArrayList<>(List.of("level0", "level1", "level2", "level3", "minimos"));
        if (plus) nombres.addAll(List.of("level1_plus", "level2_plus", "level3_plus"));
        for (String n : nombres) {
            String v = form.get(n);
            if (v == null || v.trim().isEmpty()) return "ERROR - MISSING " + n;
        }
        String email = descifrar(form.get("user"));
        int i = email == null ? -1 : buscar(email);
        String id = form.getOrDefault("id", "").trim();
        if (i < 0 || !campos(lineas.get(i))[ID].equals(id)) return "ERROR - USER OR ID";
        String[] r = campos(lineas.get(i));
        r[NIVEL0] = form.get("level0").trim();
        r[NIVEL1] = form.get("level1").trim();
        r[NIVEL2] = form.get("level2").trim();
        r[NIVEL3] = form.get("level3").trim();
        r[MINIMOS] = form.get("minimos").trim();
        if (plus) {
            r[NIVEL1_PLUS] = form.get("level1_plus").trim();
            r[NIVEL2_PLUS] = form.get("level2_plus").trim();
            r[NIVEL3_PLUS] = form.get("level3_plus").trim();
        }
        try {
            guardar(i, r);
        } catch (IOException e) {
            return "ERROR - DATA FILE " + e.getMessage();
        }
        return plus ? "UPDATE PLUS - OK" : "UPDATE - OK";
    }
}
