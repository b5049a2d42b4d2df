/*
 * Builds a TLS socket factory whose only trust manager is the first X509TrustManager from the
 * platform's default TrustManagerFactory. getTrustManager exposes that same manager, so a caller
 * can give an HTTP client a factory and manager that match. The constructor does all the setup.
 * Every override then forwards unchanged to the factory of the SSLContext built there, so cipher
 * suites and sockets come from it.
 */
package com.uni.s668w.opensdk.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS socket factory over the platform's default trust store; certificates are checked as usual.
 */
public class SSLSocketFactoryImp extends SSLSocketFactory {
    /**
     * Kept for getTrustManager; it is the same object the SSLContext below was initialised with.
     */
    private final X509TrustManager trustManager;
    private final SSLSocketFactory delegate;

    public SSLSocketFactoryImp() throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the platform's default CA store.
        factory.init((KeyStore) null);
        X509TrustManager x509 = null;
        // The first X509TrustManager found is used and the loop stops there; other trust manager
        // types are skipped.
        for (TrustManager tm : factory.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                x509 = (X509TrustManager) tm;
                break;
            }
        }
        if (x509 == null) {
            throw new IllegalStateException("no default X509TrustManager");
        }
        trustManager = x509;
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // No key managers are given, so sockets offer no client certificate; a null SecureRandom
        // leaves the default source of randomness.
        sslContext.init(null, new TrustManager[]{trustManager}, null);
        delegate = sslContext.getSocketFactory();
    }

    public X509TrustManager getTrustManager() {
        return trustManager;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return delegate.createSocket(s, host, port, autoClose);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return delegate.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return delegate.createSocket(address, port, localAddress, localPort);
    }
}
