/*
 * Decrypts a byte string that carries its own RSA-wrapped AES key. The constructor copies the
 * bytes into a Buffer. The first read unwraps the key with the given public key, builds a content
 * Cipher and wraps the rest of the buffer in a CipherSource, and later reads are passed to that
 * CipherSource. Setup failures are swallowed and show up only as reads that return -1.
 */
package com.ucweb.union.ads.common.crypto;

import com.ucweb.union.base.crypto.CipherSource;
import com.ucweb.union.base.io.Buffer;
import com.ucweb.union.base.io.BufferedSource;
import com.ucweb.union.base.io.ByteString;
import com.ucweb.union.base.io.Source;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

/**
 * A Source that unwraps an AES key using an RSA public key, then uses the key to decrypt the content.
 */
public class RsaAesSource implements Source {
    private final BufferedSource source;
    private final String keyWrapTransform;
    private final ByteString publicKey;
    private final String contentTransform;
    private final AlgorithmParameterSpec contentParams;

    /**
     * Stays null until setup succeeds; whether it is set decides if read decrypts or reports end
     * of stream.
     */
    private CipherSource decryptingSource;

    static {
        RsaAesSource.class.getSimpleName();
    }

    public RsaAesSource(ByteString byteString, String keyWrapTransform, ByteString publicKey, String contentTransform, AlgorithmParameterSpec contentParams) {
        source = new Buffer();
        if (byteString == null) {
            throw new IllegalArgumentException("byteString == null");
        }
        ((Buffer) source).write(byteString.data, 0, byteString.data.length);
        this.keyWrapTransform = keyWrapTransform;
        this.publicKey = publicKey;
        this.contentTransform = contentTransform;
        this.contentParams = contentParams;
    }

    @Override
    public final long read(Buffer sink, long byteCount) throws IOException {
        // Setup is lazy; while decryptingSource stays null, each read call runs it again on
        // whatever bytes remain.
        if (decryptingSource == null) {
            Key key = null;
            try {
                // the data starts with the length of the wrapped key, followed by the key itself
                short keyLength = source.readShort();
                if (keyLength > 0) {
                    byte[] bytes = new byte[keyLength];
                    source.read(bytes, 0, keyLength);
                    X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKey.toByteArray());
                    KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                    Cipher keyWrapCipher = Cipher.getInstance(keyWrapTransform);
                    // The X.509-encoded public key is parsed as RSA and used to unwrap the AES
                    // secret key from the bytes just read.
                    keyWrapCipher.init(Cipher.UNWRAP_MODE, keyFactory.generatePublic(keySpec));
                    key = keyWrapCipher.unwrap(bytes, "AES", Cipher.SECRET_KEY);
                }
            } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeySpecException | InvalidKeyException | IOException e) {
            }

            try {
                // A second positive length prefix must follow the wrapped key; its value is not
                // used otherwise, and the cipher text is what remains in the buffer.
                if (key != null && source.readShort() > 0) {
                    Cipher contentCipher = Cipher.getInstance(contentTransform);
                    contentCipher.init(Cipher.DECRYPT_MODE, key, contentParams);
                    decryptingSource = new CipherSource(source, contentCipher);
                }
            } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | InvalidAlgorithmParameterException | IOException e) {
            }
        }
        if (decryptingSource != null) {
            return decryptingSource.read(sink, byteCount);
        }
        // -1 signals end of stream, so a bad key, a bad header or an unsupported transform all
        // look to the caller like empty content.
        return -1;
    }

    @Override
    public void close() throws IOException {
        // Only the buffer is closed; the CipherSource reads from this same buffer.
        source.close();
    }
}
