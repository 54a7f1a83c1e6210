package LanlaTia;

// Posts the BI platform logon form (input postdata); the response holds the logon token.
public class BiTokenRequest extends BiLogonRequest {
}
