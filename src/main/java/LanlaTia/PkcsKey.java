package LanlaTia;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Hashtable;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;

class PkcsKey {
    public Hashtable attributes = new Hashtable();
    private PublicKey key;

    public PublicKey getKey() { return key; }

    public void setEncoded(byte[] subjectPublicKeyInfo) throws CryptoException {
        try {
            String oid = SubjectPublicKeyInfo.getInstance(subjectPublicKeyInfo).getAlgorithm().getAlgorithm().getId();
            // The id-ecPublicKey OID must be given to KeyFactory as "EC"; any other OID is passed
            // as the algorithm name.
            key = KeyFactory.getInstance(oid.equals(X9ObjectIdentifiers.id_ecPublicKey.getId()) ? "EC" : oid).generatePublic(new X509EncodedKeySpec(subjectPublicKeyInfo));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            // Malformed ASN.1 surfaces as IllegalArgumentException, so it becomes error 207 as
            // well.
            throw new CryptoException(207, "Unreadable public key: " + CertificateException.describe(e));
        }
    }
}
