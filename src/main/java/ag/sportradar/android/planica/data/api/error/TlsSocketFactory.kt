/*
 * Wraps the platform's default TLS socket factory so that every socket it creates, whether new or
 * layered over an existing socket, has only TLS 1.1 and 1.2 enabled. The delegate comes from an
 * SSLContext initialised with the default key and trust managers, and cipher suite queries pass
 * straight through to it. getTrustManager returns the platform default X509 trust manager for
 * callers that need one alongside this factory.
 */
package ag.sportradar.android.planica.data.api.error

import java.net.InetAddress
import java.net.Socket
import java.security.KeyStore
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

class TlsSocketFactory : SSLSocketFactory() {

    private val delegate: SSLSocketFactory

    /**
     * Non-SSL sockets are returned unchanged; for SSL sockets the protocols are set before the
     * caller gets the socket and starts any handshake.
     */
    private fun enableTls(socket: Socket): Socket {
        if (socket is SSLSocket) {
            socket.enabledProtocols = arrayOf("TLSv1.1", "TLSv1.2")
        }
        return socket
    }

    fun getTrustManager(): X509TrustManager {
        val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trustManagerFactory.init(null as KeyStore?)
        val trustManagers = trustManagerFactory.trustManagers
        // Fails with IllegalStateException unless the default factory yields exactly one manager
        // and that manager is an X509TrustManager.
        check(!(trustManagers.size != 1 || trustManagers[0] !is X509TrustManager)) { "Unexpected default trust managers:" + trustManagers.contentToString() }
        return trustManagers[0] as X509TrustManager
    }

    init {
        val context = SSLContext.getInstance("TLS");
        // Null arguments select the default key managers, trust managers and random source.
        context.init(null, null, null);
        delegate = context.socketFactory;
    }

    override fun createSocket(): Socket {
        return enableTls(delegate.createSocket());
    }

    override fun createSocket(host: String, port: Int): Socket {
        return enableTls(delegate.createSocket(host, port));
    }

    override fun createSocket(host: String, port: Int, localHost: InetAddress, localPort: Int): Socket {
        return enableTls(delegate.createSocket(host, port, localHost, localPort));
    }

    override fun createSocket(host: InetAddress, port: Int): Socket {
        return enableTls(delegate.createSocket(host, port));
    }

    override fun createSocket(address: InetAddress, port: Int, localAddress: InetAddress, localPort: Int): Socket {
        return enableTls(delegate.createSocket(address, port, localAddress, localPort));
    }

    override fun createSocket(s: Socket, host: String, port: Int, autoClose: Boolean): Socket {
        return enableTls(delegate.createSocket(s, host, port, autoClose));
    }

    override fun getDefaultCipherSuites(): Array<String> {
        return delegate.defaultCipherSuites
    }

    override fun getSupportedCipherSuites(): Array<String> {
        return delegate.supportedCipherSuites
    }
}
