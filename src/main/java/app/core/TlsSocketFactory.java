/*
 * The constructor looks up the platform's X509 trust manager, builds an SSLContext around it and
 * keeps that context's socket factory as the delegate. Each createSocket override asks the
 * delegate for a socket and then passes it through enableTls, which narrows its enabled protocols.
 * getTrustManager hands out the same manager the context was built with, so a client can be given
 * both together.
 */
package app.core;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Socket factory of the app's HTTP clients: sockets trust the system's certificate authorities and
 * speak TLS 1.2 or later only, also on older devices where these are not on by default.
 */
public class TlsSocketFactory extends SSLSocketFactory {

    /**
     * Only these protocol names are switched on; a socket that supports TLSv1, TLSv1.1 and TLSv1.2
     * ends up with just TLSv1.2.
     */
    private static final List<String> PROTOCOLS = Arrays.asList("TLSv1.2", "TLSv1.3");

    private final SSLSocketFactory delegate;
    private final X509TrustManager trustManager;

    public TlsSocketFactory() throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory load the platform's default trust store.
        factory.init((KeyStore) null);
        X509TrustManager found = null;
        // The first X509TrustManager wins; if there is none, found stays null.
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                found = (X509TrustManager) manager;
                break;
            }
        }
        trustManager = found;
        SSLContext context = SSLContext.getInstance("TLS");
        // A null trust manager array leaves the context on its default trust managers; no key
        // managers means no client certificate is offered.
        context.init(null, found != null ? new TrustManager[]{found} : null, null);
        delegate = context.getSocketFactory();
    }

    /**
     * Null when the platform offered no X509TrustManager.
     */
    public X509TrustManager getTrustManager() {
        return trustManager;
    }

    /**
     * Sockets that are not SSLSocket instances come back unchanged.
     */
    private Socket enableTls(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            List<String> enabled = new ArrayList<>();
            for (String protocol : sslSocket.getSupportedProtocols()) {
                if (PROTOCOLS.contains(protocol)) {
                    enabled.add(protocol);
                }
            }
            // When the socket supports neither listed version, its protocols are left as they
            // were, because an empty list would make every handshake fail.
            if (!enabled.isEmpty()) {
                sslSocket.setEnabledProtocols(enabled.toArray(new String[0]));
            }
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        // Cipher suites are passed on from the delegate without any change.
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // This overload wraps an already connected socket, such as a proxy tunnel; autoClose
        // decides whether closing the TLS socket also closes s.
        return enableTls(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTls(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls(delegate.createSocket(address, port, localAddress, localPort));
    }
}
