package LanlaTia;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

// Sends the driver's HTTP requests with the connection's credentials.
public class RequestExecutor extends RequestContext {
   /**
    * One client serves all connections; it follows redirects except from HTTPS to HTTP.
    */
   private static final HttpClient CLIENT = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build();

   /**
    * Only the connection, query and inputs carry over; other attributes of the context do not.
    */
   public RequestExecutor(RequestContext context) {
      super((ConnectionSettings) context.getAttribute("connection"), (QueryRequest) context.getAttribute("query"),
            context.getInputParameters());
   }

   public void send(MetadataResponseHandler handler, ParameterMap request, MetadataReader reader) throws ProviderException {
      handler.handle(reader, reader.buildResult(this, request));
   }

   // One HTTP exchange; a status of 400 and above is an error.
   public static HttpResponse<byte[]> send(ConnectionSettings settings, String method, String url, String contentType,
                                           byte[] body, ParameterMap headers) throws ProviderException {
      HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(url))
            .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofByteArray(body));
      // The timeout is in seconds, 60 by default; 0 or less sets no timeout.
      int timeout = settings.getInt("Timeout", 60);
      if (timeout > 0) {
         builder.timeout(Duration.ofSeconds(timeout));
      }
      // A Kerberos token wins over an OAuth token. With neither, no Authorization header is sent.
      if (!StringUtil.isEmpty(settings.getProperty("kerberostoken"))) {
         builder.header("Authorization", "Negotiate " + settings.getProperty("kerberostoken"));
      } else if (!StringUtil.isEmpty(settings.getProperty("OAuthAccessToken"))) {
         builder.header("Authorization", "Bearer " + settings.getProperty("OAuthAccessToken"));
      }
      if (contentType != null) {
         builder.header("Content-Type", contentType);
      }
      // Headers are paired by position: the i-th name goes with the i-th value.
      for (int i = 0; headers != null && i < headers.count("header:name"); i++) {
         builder.header(headers.getAt("header:name", i), headers.getAt("header:value", i));
      }
      settings.log(2, LogMessages.HTTP, "{0} {1}", method, url);
      try {
         HttpResponse<byte[]> response = CLIENT.send(builder.build(), HttpResponse.BodyHandlers.ofByteArray());
         settings.log(2, LogMessages.HTTP, "{0} {1} -> {2}", method, url, response.statusCode());
         if (response.statusCode() >= 400) {
            // The body is read as UTF-8 for the error.
            throw ODataErrors.fromResponse(response.statusCode(), new String(response.body(), StandardCharsets.UTF_8));
         }
         return response;
      } catch (IOException e) {
         throw new ProviderException(StringUtil.getMessage(e), e);
      } catch (InterruptedException e) {
         // Restores the interrupt flag before failing.
         Thread.currentThread().interrupt();
         throw new ProviderException(StringUtil.getMessage(e), e);
      }
   }

   public static String get(ConnectionSettings settings, String url, ParameterMap headers) throws ProviderException {
      return new String(send(settings, "GET", url, null, null, headers).body(), StandardCharsets.UTF_8);
   }
}
