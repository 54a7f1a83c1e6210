package LanlaTia;

import java.io.ByteArrayInputStream;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/** An X.509 certificate; rawHeader is its SubjectPublicKeyInfo. */
class PayloadData {
    public Certificate root;
    private byte[] encoded = CoreGlobals.EMPTY_BYTES;

    public void load(byte[] buffer) throws CertificateException {
        try {
            X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(buffer));
            // Keeps the DER encoding for toByteArray; it stays empty until a load succeeds.
            encoded = cert.getEncoded();
            root = new Certificate(new Section(cert.getPublicKey().getEncoded()));
        } catch (GeneralSecurityException e) {
            // Parse and encoding failures both become error 202, and the fields keep their earlier
            // values.
            throw new CertificateException(202, "Invalid certificate: " + CertificateException.describe(e));
        }
    }

    public byte[] toByteArray() {
        // A copy, so callers cannot change the stored encoding.
        return encoded.clone();
    }

    static class Certificate {
        public final Section section;

        Certificate(Section section) {
            this.section = section;
        }
    }

    static class Section {
        public final byte[] rawHeader;

        Section(byte[] rawHeader) {
            this.rawHeader = rawHeader;
        }
    }
}
