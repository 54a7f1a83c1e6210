package LanlaTia;

import java.io.ByteArrayInputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;

/** A self-signed RSA or EC certificate built with BouncyCastle's ASN.1 classes. */
final class TestCertificates {
    final KeyPair keys;
    final X509Certificate certificate;

    TestCertificates(String commonName) throws Exception {
        // RSA is the default key algorithm.
        this(commonName, "RSA");
    }

    TestCertificates(String commonName, String keyAlgorithm) throws Exception {
        boolean ec = keyAlgorithm.equals("EC");
        keys = KeyPairGenerator.getInstance(keyAlgorithm).generateKeyPair();
        // X.509 encodes sha256WithRSAEncryption with NULL parameters and ecdsa-with-SHA256 with no
        // parameters.
        AlgorithmIdentifier algorithm = ec ? new AlgorithmIdentifier(X9ObjectIdentifiers.ecdsa_with_SHA256)
                : new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption, DERNull.INSTANCE);
        X500Name name = new X500Name("CN=" + commonName);
        V3TBSCertificateGenerator tbs = new V3TBSCertificateGenerator();
        tbs.setSerialNumber(new ASN1Integer(1));
        // Issuer equals subject, which together with signing by its own key makes the certificate
        // self-signed.
        tbs.setIssuer(name);
        tbs.setSubject(name);
        // Valid from one minute ago to 86,400,000 ms (one day) ahead, so small clock differences
        // do not reject it.
        tbs.setStartDate(new Time(new Date(System.currentTimeMillis() - 60_000)));
        tbs.setEndDate(new Time(new Date(System.currentTimeMillis() + 86_400_000)));
        // The algorithm inside the signed body must match the outer algorithm at the end.
        tbs.setSignature(algorithm);
        tbs.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(keys.getPublic().getEncoded()));
        TBSCertificate body = tbs.generateTBSCertificate();
        Signature signer = Signature.getInstance(ec ? "SHA256withECDSA" : "SHA256withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(body.getEncoded("DER"));
        // A certificate is SEQUENCE { body, signature algorithm, signature as a BIT STRING }.
        byte[] der = new DERSequence(new ASN1Encodable[] {body, algorithm, new DERBitString(signer.sign())}).getEncoded("DER");
        // Parsing the DER through the JDK factory yields a standard X509Certificate that a
        // KeyStore accepts.
        certificate = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
    }
}
