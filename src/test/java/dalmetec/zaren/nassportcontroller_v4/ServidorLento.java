package dalmetec.zaren.nassportcontroller_v4;

import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** A slow configuration server on 127.0.0.1: each request waits for the answer the test gives (5 s at most). */
final class ServidorLento implements AutoCloseable {
	private final HttpServer servidor;
	private final BlockingQueue<String> respuestas = new LinkedBlockingQueue<>();

	ServidorLento() throws IOException {
		servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		servidor.createContext("/", ex -> {
			ex.getRequestBody().readAllBytes();
			String respuesta = null;
			try {
				respuesta = respuestas.poll(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			byte[] cuerpo = (respuesta == null ? "SIN RESPUESTA" : respuesta).getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, cuerpo.length);
			ex.getResponseBody().write(cuerpo);
			ex.close();
		});
		servidor.start();
	}

	/** The value for the system property nassport.servidor. */
	String direccion() {
		return "127.0.0.1:" + servidor.getAddress().getPort();
	}

	/** The waiting request (or the next one) gets this answer. */
	void responder(String respuesta) {
		respuestas.add(respuesta);
	}

	@Override
	public void close() {
		servidor.stop(0);
	}

	/** Runs the main looper until the condition holds: answers from requests made off the UI thread are handled there. */
	static void esperar(BooleanSupplier condicion) throws InterruptedException {
		for (int i = 0; i < 1000 && !condicion.getAsBoolean(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(condicion.getAsBoolean());
	}
}
