package LanlaTia;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Collections;

public class CertificateStore {
    private final KeyStore keyStore;
    private final char[] password;

    public CertificateStore(KeyStore keyStore, char[] password) {
        this.keyStore = keyStore;
        // Copied so that the caller may wipe its own array. getPassword also hands out a copy.
        this.password = password.clone();
    }

    public char[] getPassword() { return password.clone(); }

    public byte[] getEncoded() {
        try {
            // Returns the certificate of the first key entry in alias order, or an empty array
            // when there is none.
            for (String alias : Collections.list(keyStore.aliases())) {
                if (keyStore.isKeyEntry(alias)) {
                    return keyStore.getCertificate(alias).getEncoded();
                }
            }
            return CoreGlobals.EMPTY_BYTES;
        } catch (GeneralSecurityException e) {
            // This is thrown without a throws clause, so CertificateException is unchecked.
            throw new CertificateException(202, "Unreadable certificate store: " + CertificateException.describe(e));
        }
    }

    public KeyStore toKeyStore(boolean includeChain) throws GeneralSecurityException, java.io.IOException {
        if (includeChain) {
            // Returns this same store, not a copy, so changes to it show here.
            return keyStore;
        }
        KeyStore leafOnly = KeyStore.getInstance("PKCS12");
        // A key store must be loaded before use. Null input creates an empty one.
        leafOnly.load(null, null);
        for (String alias : Collections.list(keyStore.aliases())) {
            if (keyStore.isKeyEntry(alias)) {
                // Keeps each key with only its own certificate, protected by the store password.
                // Non-key entries are dropped.
                leafOnly.setKeyEntry(alias, keyStore.getKey(alias, password), password,
                        new Certificate[] {keyStore.getCertificate(alias)});
            }
        }
        return leafOnly;
    }
}
