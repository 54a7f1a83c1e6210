package LanlaTia;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

// An HTTP message: headers and body.
public class BaseMessage {
   private static final HttpClient CLIENT = HttpClient.newHttpClient();
   private final List<HttpHeader> headers = new ArrayList<>();
   private String body = "";

   public BaseMessage() {
   }

   // Header lines up to a blank line, then the body.
   public BaseMessage(String text) {
      String[] parts = text.split("\\r?\\n\\r?\\n", 2);
      for (String line : parts[0].split("\\r?\\n")) {
         int colon = line.indexOf(':');
         if (colon > 0) {
            addHeader(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
         }
      }
      body = parts.length > 1 ? parts[1] : "";
   }

   public void addHeader(String name, String value) { headers.add(new HttpHeader(name, value)); }
   public List<HttpHeader> getHeaders() { return headers; }

   public void setBody(String body) { this.body = body == null ? "" : body; }
   static String valueOf(HttpHeader header) { return header.toHeaderString().substring(header.getName().length() + 2); }

   // Sends as a request (timeout 0 = none); HTTP errors throw.
   public BaseMessage send(String method, String url, int timeoutSeconds) throws FunctionException {
      HttpResponse<String> response;
      try {
         HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(StringUtil.coalesce(url, "")))
            .method(method, body.isEmpty() ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
         if (timeoutSeconds > 0) {
            request.timeout(Duration.ofSeconds(timeoutSeconds));
         }
         for (HttpHeader header : headers) {
            request.header(header.getName(), valueOf(header));
         }
         response = CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofString());
      } catch (IllegalArgumentException e) {
         throw ErrorFactory.create(ErrorCategory.CORE, "Invalid request to [{0}]: {1}", url, e.getMessage());
      } catch (IOException e) {
         throw ErrorFactory.wrap(e);
      } catch (InterruptedException e) {
         Thread.currentThread().interrupt();
         throw ErrorFactory.wrap(e);
      }
      if (response.statusCode() >= 400) {
         throw ErrorFactory.create(response.statusCode(), "HTTP {0}: {1}", response.statusCode(), response.body());
      }
      BaseMessage result = new BaseMessage();
      response.headers().map().forEach((name, values) -> values.forEach(value -> result.addHeader(name, value)));
      result.setBody(response.body());
      return result;
   }

   // Sends with the inputs' headers, cookies, auth and timeout; the response goes to the output row.
   static ParameterMap exchange(RequestContext ctx, BaseMessage request, String method, String url) throws FunctionException {
      ParameterMap in = ctx.getInputParameters();
      for (int i = 0; i < in.count("header:name"); i++) {
         if (!StringUtil.isEmpty(in.getAt("header:name", i))) {
            request.addHeader(in.getAt("header:name", i), in.getAt("header:value", i));
         }
      }
      StringBuilder cookie = new StringBuilder();
      for (int i = 0; i < in.count("cookie:name"); i++) {
         cookie.append(cookie.length() > 0 ? "; " : "").append(in.getAt("cookie:name", i)).append('=').append(in.getAt("cookie:value", i));
      }
      if (cookie.length() > 0) {
         request.addHeader("Cookie", cookie.toString());
      }
      if (StringUtil.equalsIgnoreCase(in.get("authscheme"), "BASIC") && !StringUtil.isEmpty(in.get("user"))) {
         String credentials = in.get("user") + ":" + StringUtil.coalesce(in.get("password"), "");
         request.addHeader("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
      }
      BaseMessage response = request.send(method, url, (int) StringUtil.parseDouble(in.get("timeout"), 60));
      ParameterMap out = ctx.getOutput();
      StringBuilder cookies = new StringBuilder();
      for (HttpHeader header : response.headers) {
         String value = valueOf(header);
         out.add("odata:header_name", header.getName());
         out.add("odata:header_value", value);
         if (header.getName().equalsIgnoreCase("Set-Cookie")) {
            cookies.append(cookies.length() > 0 ? "\r\n" : "").append(value.split(";", 2)[0].trim());
         }
      }
      if (cookies.length() > 0) {
         out.add("odata:header_name", "cookies");
         out.add("odata:header_value", cookies.toString());
         out.set("cookies", cookies.toString());
      }
      out.set("content", response.body);
      return out;
   }
}
