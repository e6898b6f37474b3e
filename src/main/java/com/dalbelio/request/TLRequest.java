package com.dalbelio.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dalbelio.utils.TLUtility;

import org.apache.http.Consts;
import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * One HTTP call: a GET, or a POST of url-encoded parameters that becomes multipart/form-data once a
 * file was added. The instance keeps its cookies across sends, so a CSRF cookie fetched by one send
 * goes back with the next.
 */
public class TLRequest {
	private static final String TAG = "MISTERPARK";

	/**
	 * Callbacks of sendAsynchronous; they run on the background thread, not the UI thread.
	 */
	public interface Task {
		void onStart(TLRequest request);

		void onFinish(TLRequest request);

		void onError(TLRequest request);
	}

	/**
	 * The plain URL, used for logging and as the cache key.
	 */
	public String url;
	/**
	 * The signed URL; when not empty it is requested instead of url.
	 */
	public String signedUrl;
	/**
	 * "GET" or "POST".
	 */
	public String method;
	/**
	 * Milliseconds a cached GET reply stays valid: -1 keeps it for ever, 0 turns the cache off.
	 */
	public long cacheTime;
	/**
	 * false forces the network even when cacheTime allows the cache.
	 */
	public boolean useCache = true;
	/**
	 * A caller-owned id.
	 */
	public long tag;
	public Task task;

	private Context context;
	private final BasicCookieStore cookieStore = new BasicCookieStore();
	private CloseableHttpClient client;
	private final List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
	private final Map<String, byte[]> postFiles = new LinkedHashMap<String, byte[]>();
	private byte[] responseBytes;
	private String responseCharset;

	public TLRequest(Context context, String url) {
		this(context, url, "GET");
	}

	public TLRequest(Context context, String url, String method) {
		this.context = context;
		this.url = url;
		this.method = method;
	}

	/**
	 * A null value is sent as an empty one.
	 */
	public void addPostParameter(String name, String value) {
		postParameters.add(new BasicNameValuePair(name, value));
	}

	/**
	 * Adds a JPEG file part; the POST is then sent as multipart/form-data.
	 */
	public void addPostFile(String name, byte[] data) {
		postFiles.put(name, data);
	}

	public void send() {
		send(true);
	}

	/**
	 * Sends the request on the caller's thread. With close false the connection is kept open for
	 * the next send of this instance; the cookies are kept either way.
	 */
	public void send(boolean close) {
		// Cleared first so that a failed send never leaves the previous body behind.
		// sendAsynchronous and getResponseString both read these fields.
		responseBytes = null;
		responseCharset = null;
		File cacheFile = null;
		// Only GETs are cached. The key is the plain url, so sends that differ only in signedUrl
		// share one file.
		if ("GET".equals(method) && useCache && cacheTime != 0) {
			cacheFile = new File(context.getCacheDir(), TLUtility.md5(url));
			// -1 never expires. Otherwise, with 60000 for example, a file written 59 s ago is
			// still served.
			if (cacheFile.exists() && (cacheTime == -1 || System.currentTimeMillis() - cacheFile.lastModified() < cacheTime)) {
				try {
					responseBytes = TLUtility.getBytesFromFile(cacheFile);
					// A cache hit returns before the finally below. An open client is therefore
					// not closed even when close is true, and responseCharset stays null.
					return;
				} catch (IOException e) {
					Log.w(TAG, "cache read failed: " + url, e);
				}
			}
		}

		// Only the request goes to signedUrl; the logs and the cache key keep url.
		String target = TextUtils.isEmpty(signedUrl) ? url : signedUrl;
		try {
			// The client is kept between sends while close is false. Cookies live in cookieStore,
			// so they outlast the client.
			if (client == null) {
				Registry<ConnectionSocketFactory> sockets = RegistryBuilder.<ConnectionSocketFactory>create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory())
						.register("https", new PlatformSslSocketFactory()).build();
				client = HttpClients.custom().setDefaultCookieStore(cookieStore)
						.setConnectionManager(new BasicHttpClientConnectionManager(sockets)).build();
			}
			CloseableHttpResponse response = client.execute(createRequest(target));
			try {
				int status = response.getStatusLine().getStatusCode();
				HttpEntity entity = response.getEntity();
				// Only a 2xx with a body counts as success; any other status leaves responseBytes
				// null.
				if (status >= 200 && status < 300 && entity != null) {
					responseCharset = getCharset(entity);
					responseBytes = EntityUtils.toByteArray(entity);
				} else {
					Log.w(TAG, "HTTP " + status + ": " + url);
					// Draining the error body lets the connection be reused when close is false.
					EntityUtils.consume(entity);
				}
			} finally {
				response.close();
			}
		} catch (Exception e) {
			// IO errors and malformed URLs alike leave the response null.
			Log.w(TAG, "request failed: " + url, e);
		} finally {
			// Nulling the client makes the next send build a new one.
			if (close && client != null) {
				try {
					client.close();
				} catch (IOException e) {
				}
				client = null;
			}
		}

		// Only a network success is written here. Rewriting the file resets its modification time,
		// which restarts the cacheTime window.
		if (cacheFile != null && responseBytes != null) {
			try {
				FileOutputStream out = new FileOutputStream(cacheFile);
				out.write(responseBytes);
				out.close();
			} catch (IOException e) {
				Log.w(TAG, "cache write failed: " + url, e);
			}
		}
	}

	/**
	 * Runs send() on a new thread: task.onStart, then onFinish when a body arrived, else onError.
	 */
	public void sendAsynchronous() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (task != null) {
					task.onStart(TLRequest.this);
				}
				send();
				if (task != null) {
					if (responseBytes != null) {
						task.onFinish(TLRequest.this);
					} else {
						task.onError(TLRequest.this);
					}
				}
			}
		}).start();
	}

	/**
	 * The body of the last send, or null when it failed.
	 */
	public byte[] getResponseBytes() {
		return responseBytes;
	}

	/**
	 * The body as text in the charset of its Content-Type, else the detected one; null when the
	 * send failed.
	 */
	public String getResponseString() {
		if (responseBytes == null) {
			return null;
		}
		// The order is the Content-Type charset, then the detected one, then UTF-8. An unknown
		// charset name also falls back to UTF-8.
		String charset = responseCharset;
		if (charset == null) {
			try {
				charset = TLUtility.detectEncoding(responseBytes);
			} catch (IOException e) {
				charset = "UTF-8";
			}
		}
		try {
			return new String(responseBytes, charset);
		} catch (UnsupportedEncodingException e) {
			return new String(responseBytes, Consts.UTF_8);
		}
	}

	private HttpUriRequest createRequest(String target) {
		// Any method other than "POST", null included, is sent as a GET.
		if (!"POST".equals(method)) {
			return new HttpGet(target);
		}
		HttpPost post = new HttpPost(target);
		if (postFiles.isEmpty()) {
			post.setEntity(new UrlEncodedFormEntity(postParameters, Consts.UTF_8));
		} else {
			MultipartEntityBuilder builder = MultipartEntityBuilder.create();
			ContentType text = ContentType.create("text/plain", Consts.UTF_8);
			for (NameValuePair p : postParameters) {
				// A null value is sent as an empty text part.
				builder.addTextBody(p.getName(), p.getValue() == null ? "" : p.getValue(), text);
			}
			for (Map.Entry<String, byte[]> f : postFiles.entrySet()) {
				// A repeated name replaces the earlier data. The file is named after its part,
				// e.g. "photo" is sent as "photo.jpg".
				builder.addBinaryBody(f.getKey(), f.getValue(), ContentType.create("image/jpeg"), f.getKey() + ".jpg");
			}
			post.setEntity(builder.build());
		}
		return post;
	}

	/**
	 * https through the platform's TLS socket factory, which also checks the host name. httpclient's
	 * own SSLConnectionSocketFactory cannot be used: its hostname verifiers clash with the older
	 * org.apache.http.conn.ssl classes that Android (and Robolectric's android-all) carry.
	 */
	private static class PlatformSslSocketFactory extends PlainConnectionSocketFactory implements LayeredConnectionSocketFactory {
		@Override
		public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
				InetSocketAddress localAddress, HttpContext context) throws IOException {
			// TCP is connected first, then TLS is layered over the same socket, using the host
			// name for the handshake.
			Socket plain = super.connectSocket(connectTimeout, socket, host, remoteAddress, localAddress, context);
			return createLayeredSocket(plain, host.getHostName(), remoteAddress.getPort(), context);
		}

		@Override
		public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
			// autoClose is true, so closing the TLS socket also closes the plain one.
			SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, target, port, true);
			SSLParameters parameters = ssl.getSSLParameters();
			// "HTTPS" identification makes the handshake reject a certificate that does not match
			// the host name.
			parameters.setEndpointIdentificationAlgorithm("HTTPS");
			ssl.setSSLParameters(parameters);
			ssl.startHandshake();
			return ssl;
		}
	}

	/**
	 * Returns the first charset parameter of the Content-Type header, or null when there is none.
	 */
	private static String getCharset(HttpEntity entity) {
		Header type = entity.getContentType();
		if (type != null) {
			for (HeaderElement e : type.getElements()) {
				NameValuePair p = e.getParameterByName("charset");
				if (p != null) {
					return p.getValue();
				}
			}
		}
		return null;
	}
}
