package LanlaTia;

// Posts the BI logon form to get the token.
public class BiTokenRequest extends BiLogonRequest {
}
