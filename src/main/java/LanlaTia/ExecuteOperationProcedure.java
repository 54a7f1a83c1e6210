package LanlaTia;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Map;
import org.json.JSONObject;

// The page operations named by operationName.
public class ExecuteOperationProcedure extends RestOperation {
   @Override
   public String getName() { return params.get("operationName"); }

   @Override
   public void configure(RequestContext ctx) throws FunctionException {
      // Comes first because getName() and every case below read params and context.
      initialize(ctx);
      // Names are matched ignoring case. A missing operationName matches no case and ends in the
      // unsupported-operation error.
      switch (StringUtil.coalesce(getName(), "").toLowerCase()) {
         case "getpages":
            // Hands the whole request on, with the same context.
            new GetPagesProcedure().configure(ctx);
            break;
         case "createpage":
            createPage();
            break;
         case "copynotebook":
            // Starts with an empty body; copy adds groupId and renameAs when they are given.
            copy("notebooks/" + params.get("NotebookId") + "/copyNotebook", new JSONObject());
            break;
         case "copysection":
            // NotebookId wins when both targets are given. SectionGroupId is used only when
            // NotebookId is empty.
            boolean toNotebook = !StringUtil.isEmpty(params.get("NotebookId"));
            if (!toNotebook && StringUtil.isEmpty(params.get("SectionGroupId"))) {
               throw ErrorFactory.create(ErrorCategory.SQL, "NotebookId or SectionGroupId is required.");
            }
            copy("sections/" + params.get("SectionId") + (toNotebook ? "/copyToNotebook" : "/copyToSectionGroup"),
                  new JSONObject().put("id", params.get(toNotebook ? "NotebookId" : "SectionGroupId")));
            break;
         case "copypage":
            copy("pages/" + params.get("PageId") + "/copyToSection", new JSONObject().put("id", params.get("SectionId")));
            break;
         case "downloaddocument":
            download();
            break;
         default:
            throw ErrorFactory.create(ErrorCategory.SQL, "The operation {0} is not supported.", getName());
      }
   }

   // The OneNote root of the inputs' user (and group).
   private String oneNoteUrl(boolean withGroup) throws FunctionException {
      PropertyBag owner = new PropertyBag();
      owner.set("UserId", params.get("UserId"));
      // Copies call this with false: their GroupId goes in the request body instead of the URL.
      owner.set("GroupId", withGroup ? params.get("GroupId") : null);
      return SharePointConnection.buildResourceUrl(connection, null, owner);
   }

   private void createPage() throws FunctionException {
      byte[] html;
      // Content takes precedence over File, and File over the ContentStream attribute. Content is
      // sent as UTF-8 bytes.
      if (params.get("Content") != null) {
         html = params.get("Content").getBytes(StandardCharsets.UTF_8);
      } else if (params.get("File") != null) {
         try {
            html = Files.readAllBytes(Path.of(params.get("File")));
         } catch (IOException e) {
            throw ErrorFactory.create(ErrorCategory.SQL, "The file {0} could not be read: {1}", params.get("File"), StringUtil.getMessage(e));
         }
      } else if (context.getAttribute("ContentStream") != null) {
         try {
            // The stream is read to its end but not closed here.
            html = ((InputStream) context.getAttribute("ContentStream")).readAllBytes();
         } catch (IOException e) {
            throw ErrorFactory.wrap(e);
         }
      } else {
         throw ErrorFactory.create(ErrorCategory.SQL, "Content or File is required.");
      }
      JSONObject page = sendJson("POST", oneNoteUrl(true) + "sections/" + params.get("SectionId") + "/pages", "text/html", html);
      writeRow(Map.of("Id", page.optString("id"), "Title", page.optString("title"), "Status", "Success"));
   }

   // Starts a copy, then polls the operation until it is done.
   private void copy(String action, JSONObject body) throws FunctionException {
      // putOpt skips null values, so inputs that are absent add no keys to the body.
      body.putOpt("groupId", params.get("GroupId"));
      body.putOpt("renameAs", params.get("RenameAs"));
      HttpResponse<byte[]> started = RequestExecutor.send(connection, "POST", oneNoteUrl(false) + action, "application/json",
            body.toString().getBytes(StandardCharsets.UTF_8), null);
      // The copy's progress is read from the Operation-Location URL. A response without that
      // header is an error.
      String location = started.headers().firstValue("Operation-Location")
            .orElseThrow(() -> ErrorFactory.create("The server did not return the copy operation's location."));
      JSONObject operation = sendJson("GET", location, null, null);
      // Polls at most 20 more times, 250 ms apart (about 5 s), while the status is notStarted or
      // running in any case. A status still running after that is reported as it stands, not as an
      // error.
      for (int tries = 0; tries < 20 && operation.optString("status").matches("(?i)notstarted|running"); tries++) {
         try {
            Thread.sleep(250);
         } catch (InterruptedException e) {
            throw ErrorFactory.wrap(e);
         }
         operation = sendJson("GET", location, null, null);
      }
      writeRow(Map.of("Status", operation.optString("status")));
   }

   // Saves a resource under LocalPath, else writes it to FileStream, else returns it as FileData.
   private void download() throws FunctionException {
      // The whole resource is held in memory before any output is chosen.
      byte[] data = RequestExecutor.send(connection, "GET", oneNoteUrl(true) + "resources/" + params.get("ResourceId") + "/$value", null, null, null).body();
      // Falls back to ResourceId when Name is not given.
      String name = StringUtil.coalesce(params.get("Name"), params.get("ResourceId"));
      if (StringUtil.isEmpty(params.get("LocalPath"))) {
         OutputStream stream = (OutputStream) context.getAttribute("FileStream");
         if (stream != null) {
            try {
               stream.write(data);
            } catch (IOException e) {
               throw ErrorFactory.wrap(e);
            }
            writeRow(Map.of("FullName", name, "Status", "Success"));
            return;
         }
         // Encoding NONE returns the bytes decoded as UTF-8. Any other value, or no value, gives
         // Base64.
         String fileData = StringUtil.equalsIgnoreCase(params.get("Encoding"), "NONE") ? new String(data, StandardCharsets.UTF_8)
               : Base64.getEncoder().encodeToString(data);
         writeRow(Map.of("FullName", name, "FileData", fileData, "Status", "Success"));
         return;
      }
      Path path = Path.of(params.get("LocalPath"));
      // An existing directory, or a path ending in / or \, is taken as a folder and gets the name
      // appended. For example, LocalPath "out/" with ResourceId "r1" writes out/r1.
      if (Files.isDirectory(path) || params.get("LocalPath").endsWith("/") || params.get("LocalPath").endsWith("\\")) {
         path = path.resolve(name);
      }
      try {
         // toAbsolutePath keeps getParent non-null for a bare file name. Missing folders are
         // created, and an existing file is overwritten.
         Files.createDirectories(path.toAbsolutePath().getParent());
         Files.write(path, data);
      } catch (IOException e) {
         throw ErrorFactory.create(ErrorCategory.SQL, "The file {0} could not be written: {1}", path, StringUtil.getMessage(e));
      }
      // FullName holds the file name alone; FullPath holds the absolute path.
      writeRow(Map.of("FullName", path.getFileName().toString(), "FullPath", path.toAbsolutePath().toString(), "Status", "Success"));
   }
}
