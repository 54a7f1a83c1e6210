// Microsoft Graph stand-in for the OneNote driver: a JDK HttpServer on 127.0.0.1 that answers from stubs/graph-data.json.
package graphstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.json.JSONArray;
import org.json.JSONObject;

public class GraphStub {
    private static final String[] KINDS = {"notebooks", "sectionGroups", "sections", "pages"};
    private final HttpServer server;
    private final JSONObject data;
    private final List<String> tokens = Collections.synchronizedList(new ArrayList<>());
    private final List<String> refreshTokens = Collections.synchronizedList(new ArrayList<>());
    private final List<String> paths = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, JSONObject> operations = Collections.synchronizedMap(new LinkedHashMap<>());

    private GraphStub(int port, Path dataFile) throws IOException {
        data = new JSONObject(Files.readString(dataFile));
        for (Object t : data.getJSONArray("tokens")) {
            tokens.add(t.toString());
        }
        for (Object t : data.getJSONArray("refreshTokens")) {
            refreshTokens.add(t.toString());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static GraphStub start(int port) throws IOException {
        return start(port, Path.of("stubs", "graph-data.json"));
    }

    public static GraphStub start(int port, Path dataFile) throws IOException {
        return new GraphStub(port, dataFile);
    }

    public static void main(String[] args) throws IOException {
        GraphStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8085,
                Path.of(args.length > 1 ? args[1] : "stubs/graph-data.json"));
        System.out.println("Graph stand-in on " + stub.getUrl() + " (token " + stub.tokens.get(0) + ")");
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public List<String> getPaths() {
        return new ArrayList<>(paths);
    }

    public void stop() {
        server.stop(0);
    }

    private static final class Reply extends RuntimeException {
        final int status;
        final String contentType;
        final byte[] body;
        String location;

        Reply(int status, String contentType, byte[] body) {
            super(null, null, false, false);
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private static Reply json(int status, Object body) {
        return new Reply(status, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply error(int status, String code, String message) {
        return json(status, new JSONObject().put("error", new JSONObject().put("code", code).put("message", message)));
    }

    private static Reply notFound() {
        return error(404, "20102", "The specified resource ID does not exist.");
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String query = ex.getRequestURI().getRawQuery();
            paths.add(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + (query == null ? "" : "?" + decode(query)));
            reply = route(ex, ex.getRequestURI().getPath().substring(1), params(query));
        } catch (Reply r) {
            reply = r;
        } catch (RuntimeException e) {
            reply = error(400, "BadRequest", String.valueOf(e.getMessage()));
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        if (reply.location != null) {
            ex.getResponseHeaders().set("Operation-Location", reply.location);
        }
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        ex.getResponseBody().write(reply.body);
        ex.close();
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static Map<String, String> params(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                map.put(decode(eq < 0 ? pair : pair.substring(0, eq)).toLowerCase(), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return map;
    }

    private Reply route(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String[] seg = path.split("/");
        if (seg.length == 4 && seg[1].equals("oauth2") && seg[3].equals("token")) {
            return token(params(body));
        }
        if (seg.length < 2 || !seg[0].equals("v1.0")) {
            return error(404, "BadRequest", "Resource not found for the segment '" + seg[0] + "'.");
        }
        if (seg[1].equals("$metadata")) {
            return new Reply(200, "application/xml", metadata().getBytes(StandardCharsets.UTF_8));
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ") || !tokens.contains(auth.substring(7))) {
            throw error(401, "InvalidAuthenticationToken", "Access token validation failure. Invalid audience.");
        }
        String base = getUrl() + "v1.0/";
        int i = 1;
        String owner;
        if (seg[1].equals("me")) {
            owner = "users/" + data.getString("me");
            i = 2;
        } else if (seg[1].matches("users|groups|sites") && seg.length > 2) {
            owner = seg[1] + "/" + seg[2];
            i = 3;
            find(seg[1], seg[2]);
        } else if (seg[1].matches("users|groups") || seg[1].equals("sites") && q.containsKey("search")) {
            return json(200, page(filter(seg[1], q), q, base + seg[1]));
        } else {
            throw notFound();
        }
        if (seg.length == i) {
            return json(200, find(owner.substring(0, owner.indexOf('/')), owner.substring(owner.indexOf('/') + 1)));
        }
        if (!seg[i].equals("onenote") || seg.length < i + 2) {
            throw notFound();
        }
        String[] rest = java.util.Arrays.copyOfRange(seg, i + 1, seg.length);
        String oneNote = base + owner + "/onenote/";
        String kind = kind(rest[0]);
        if (kind.equals("operations") && rest.length == 2) {
            JSONObject op = operations.get(rest[1]);
            if (op == null) {
                throw notFound();
            }
            return json(200, op.put("status", "Completed").put("lastActionDateTime", Instant.now().toString()));
        }
        if (kind.equals("resources") && rest.length == 3 && rest[2].equals("$value")) {
            JSONObject r = find("resources", rest[1]);
            return new Reply(200, r.getString("contentType"), Base64.getDecoder().decode(r.getString("base64")));
        }
        if (rest.length == 1) {
            return json(200, page(list(kind, o -> owner.equals(ownerOf(o)), oneNote, q), q, oneNote + kind));
        }
        JSONObject item = find(kind, rest[1]);
        if (!owner.equals(ownerOf(item))) {
            throw notFound();
        }
        if (rest.length == 2) {
            return json(200, view(item, kind, oneNote, q));
        }
        String action = rest[2];
        if (kind.equals("pages") && action.equals("content")) {
            return new Reply(200, "text/html", item.getString("content").replace("{base}", getUrl()).getBytes(StandardCharsets.UTF_8));
        }
        if (kind.equals("sections") && action.equals("pages") && ex.getRequestMethod().equals("GET")) {
            List<JSONObject> items = list("pages", o -> rest[1].equals(o.getString("parentSectionId")), oneNote, q);
            return json(200, page(items, q, oneNote + "sections/" + rest[1] + "/pages"));
        }
        if (kind.equals("sections") && action.equals("pages")) {
            return json(201, view(createPage(rest[1], ex.getRequestHeaders().getFirst("Content-Type"), body), "pages", oneNote, q));
        }
        return copy(kind, item, action, body.isEmpty() ? new JSONObject() : new JSONObject(body), oneNote);
    }

    private List<JSONObject> list(String kind, java.util.function.Predicate<JSONObject> keep, String oneNote, Map<String, String> q) {
        List<JSONObject> items = new ArrayList<>();
        for (Object o : data.getJSONArray(kind)) {
            if (keep.test((JSONObject) o)) {
                items.add(view((JSONObject) o, kind, oneNote, q));
            }
        }
        return items;
    }

    private static String kind(String segment) {
        for (String k : KINDS) {
            if (k.equalsIgnoreCase(segment)) {
                return k;
            }
        }
        return segment;
    }

    private synchronized JSONObject find(String kind, String id) {
        if (data.has(kind)) {
            for (Object o : data.getJSONArray(kind)) {
                if (((JSONObject) o).getString("id").equals(id)) {
                    return (JSONObject) o;
                }
            }
        }
        if (kind.equals("users") || kind.equals("groups")) {
            throw error(404, "Request_ResourceNotFound", "Resource '" + id + "' does not exist or one of its queried reference-property objects are not present.");
        }
        throw notFound();
    }

    private String ownerOf(JSONObject item) {
        if (item.has("owner")) {
            return item.getString("owner");
        }
        return ownerOf(item.has("parentSectionId") ? find("sections", item.getString("parentSectionId"))
                : find("notebooks", item.getString("parentNotebookId")));
    }

    // An item as Graph shows it: its own properties, its self link and references to its parents.
    private JSONObject view(JSONObject item, String kind, String oneNote, Map<String, String> q) {
        JSONObject out = new JSONObject();
        for (String key : item.keySet()) {
            if (!key.matches("owner|content|parent.*Id")) {
                out.put(key, item.get(key));
            }
        }
        out.put("self", oneNote + kind + "/" + item.getString("id"));
        if (kind.equals("pages")) {
            JSONObject section = find("sections", item.getString("parentSectionId"));
            out.put("contentUrl", oneNote + "pages/" + item.getString("id") + "/content");
            out.put("parentSection", ref(section, "sections", oneNote));
            out.put("parentNotebook", ref(find("notebooks", section.getString("parentNotebookId")), "notebooks", oneNote));
        } else if (!kind.equals("notebooks")) {
            out.put("parentNotebook", ref(find("notebooks", item.getString("parentNotebookId")), "notebooks", oneNote));
            out.put("parentSectionGroup", item.has("parentSectionGroupId")
                    ? ref(find("sectionGroups", item.getString("parentSectionGroupId")), "sectionGroups", oneNote) : JSONObject.NULL);
        }
        if (q.containsKey("$select")) {
            List<String> keep = new ArrayList<>(List.of(q.get("$select").split(",")));
            keep.add("id");
            out.keySet().retainAll(keep);
        }
        return out;
    }

    private static JSONObject ref(JSONObject item, String kind, String oneNote) {
        return new JSONObject().put("id", item.getString("id")).put("displayName", item.getString("displayName"))
                .put("self", oneNote + kind + "/" + item.getString("id"));
    }

    private List<JSONObject> filter(String kind, Map<String, String> q) {
        String search = q.getOrDefault("search", "*").replace("\"", "").toLowerCase();
        List<String[]> terms = new ArrayList<>();
        for (String term : q.getOrDefault("$filter", "").split(" and ")) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\w+) eq '?([^']*)'?").matcher(term.trim());
            if (m.matches()) {
                terms.add(new String[] {m.group(1), m.group(2)});
            }
        }
        List<JSONObject> items = new ArrayList<>();
        for (Object o : data.getJSONArray(kind)) {
            JSONObject item = (JSONObject) o;
            boolean match = search.equals("*") || item.toString().toLowerCase().contains(search);
            for (String[] term : terms) {
                match &= term[1].equals(String.valueOf(item.opt(term[0])));
            }
            if (match) {
                items.add(item);
            }
        }
        return items;
    }

    // One page of a collection ($top, $skip, the data's page size) with @odata.nextLink when more remain.
    private JSONObject page(List<JSONObject> items, Map<String, String> q, String url) {
        int skip = Integer.parseInt(q.getOrDefault("$skip", "0"));
        int top = Math.min(Integer.parseInt(q.getOrDefault("$top", "1000")), data.getInt("pageSize"));
        JSONObject out = new JSONObject().put("@odata.context", url).put("value",
                new JSONArray(items.subList(Math.min(skip, items.size()), Math.min(skip + top, items.size()))));
        if (skip + top < items.size()) {
            StringBuilder next = new StringBuilder(url).append("?$skip=").append(skip + top);
            q.forEach((k, v) -> {
                if (!k.equals("$skip")) {
                    next.append('&').append(k).append('=').append(java.net.URLEncoder.encode(v, StandardCharsets.UTF_8));
                }
            });
            out.put("@odata.nextLink", next.toString());
        }
        return out;
    }

    private synchronized JSONObject createPage(String sectionId, String contentType, String body) {
        String html = body;
        if (contentType != null && contentType.startsWith("multipart/")) {
            String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
            html = null;
            for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split > 0 && part.substring(0, split).contains("name=\"Presentation\"")) {
                    html = part.substring(split + 4).trim();
                }
            }
        }
        if (html == null || html.isBlank()) {
            throw error(400, "20117", "The request does not contain a valid page content.");
        }
        String now = Instant.now().toString();
        JSONObject page = new JSONObject().put("id", "p-" + UUID.randomUUID()).put("parentSectionId", sectionId)
                .put("title", html.contains("</title>") ? html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>")) : "")
                .put("createdDateTime", now).put("lastModifiedDateTime", now).put("level", 0).put("order", 0).put("content", html);
        data.getJSONArray("pages").put(page);
        return page;
    }

    // copyNotebook, copyToNotebook, copyToSectionGroup, copyToSection: copies the item and answers with an operation.
    private synchronized Reply copy(String kind, JSONObject item, String action, JSONObject args, String oneNote) {
        JSONObject copy = new JSONObject(item.toString()).put("id", kind.substring(0, 2) + "-" + UUID.randomUUID());
        if (args.has("renameAs")) {
            copy.put("displayName", args.getString("renameAs"));
        }
        if (kind.equals("notebooks") && action.equals("copyNotebook")) {
            copy.put("owner", args.has("groupId") ? "groups/" + args.getString("groupId") : item.getString("owner"));
        } else if (kind.equals("sections") && action.equals("copyToNotebook")) {
            copy.put("parentNotebookId", find("notebooks", args.getString("id")).getString("id")).remove("parentSectionGroupId");
        } else if (kind.equals("sections") && action.equals("copyToSectionGroup")) {
            JSONObject group = find("sectionGroups", args.getString("id"));
            copy.put("parentNotebookId", group.getString("parentNotebookId")).put("parentSectionGroupId", group.getString("id"));
        } else if (kind.equals("pages") && action.equals("copyToSection")) {
            copy.put("parentSectionId", find("sections", args.getString("id")).getString("id"));
        } else {
            throw error(400, "BadRequest", "Unsupported action '" + action + "' on " + kind + ".");
        }
        data.getJSONArray(kind).put(copy);
        String id = "copy-" + UUID.randomUUID();
        JSONObject op = new JSONObject().put("id", id).put("status", "NotStarted").put("createdDateTime", Instant.now().toString())
                .put("resourceId", copy.getString("id")).put("resourceLocation", oneNote + kind + "/" + copy.getString("id"));
        operations.put(id, op);
        Reply reply = json(202, op);
        reply.location = oneNote + "operations/" + id;
        return reply;
    }

    private Reply token(Map<String, String> form) {
        String grant = form.getOrDefault("grant_type", "");
        String client = form.getOrDefault("client_id", "");
        boolean ok = data.getJSONObject("clients").has(client) && switch (grant) {
            case "authorization_code" -> data.getJSONArray("codes").toList().contains(form.get("code"));
            case "refresh_token" -> refreshTokens.contains(form.get("refresh_token"));
            case "client_credentials" -> data.getJSONObject("clients").getString(client).equals(form.get("client_secret"));
            default -> false;
        };
        if (!ok) {
            return json(400, new JSONObject().put("error", "invalid_grant")
                    .put("error_description", "AADSTS70000: The provided grant is invalid or malformed."));
        }
        String access = "at-" + UUID.randomUUID();
        tokens.add(access);
        JSONObject out = new JSONObject().put("token_type", "Bearer").put("expires_in", 3600).put("ext_expires_in", 3600)
                .put("scope", form.getOrDefault("scope", "https://graph.microsoft.com/.default")).put("access_token", access);
        if (!grant.equals("client_credentials")) {
            String refresh = "rt-" + UUID.randomUUID();
            refreshTokens.add(refresh);
            out.put("refresh_token", refresh);
        }
        return json(200, out);
    }

    // A small CSDL built from the data file's entity and complex types.
    private String metadata() {
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><edmx:Edmx Version=\"4.0\" "
                + "xmlns:edmx=\"http://docs.oasis-open.org/odata/ns/edmx\"><edmx:DataServices>"
                + "<Schema Namespace=\"microsoft.graph\" xmlns=\"http://docs.oasis-open.org/odata/ns/edm\">");
        for (String group : new String[] {"complexTypes", "entityTypes"}) {
            JSONObject types = data.getJSONObject(group);
            for (String name : types.keySet()) {
                boolean entity = group.equals("entityTypes");
                x.append(entity ? "<EntityType Name=\"" : "<ComplexType Name=\"").append(name).append("\">");
                if (entity) {
                    x.append("<Key><PropertyRef Name=\"id\"/></Key>");
                }
                for (Object each : types.getJSONArray(name)) {
                    String p = each.toString().substring(0, each.toString().indexOf(':'));
                    String t = each.toString().substring(p.length() + 1);
                    if (t.startsWith("*") || t.startsWith("@")) {
                        String target = "microsoft.graph." + t.substring(1);
                        x.append("<NavigationProperty Name=\"").append(p).append("\" Type=\"")
                                .append(t.startsWith("*") ? "Collection(" + target + ")" : target).append("\" ContainsTarget=\"true\"/>");
                    } else {
                        x.append("<Property Name=\"").append(p).append("\" Type=\"")
                                .append(data.getJSONObject("complexTypes").has(t) ? "microsoft.graph." + t : "Edm." + t)
                                .append(p.equals("id") ? "\" Nullable=\"false\"/>" : "\"/>");
                    }
                }
                x.append(entity ? "</EntityType>" : "</ComplexType>");
            }
        }
        return x.append("<EntityContainer Name=\"GraphService\"><EntitySet Name=\"users\" EntityType=\"microsoft.graph.user\"/>"
                + "<EntitySet Name=\"groups\" EntityType=\"microsoft.graph.group\"/><Singleton Name=\"me\" Type=\"microsoft.graph.user\"/>"
                + "</EntityContainer></Schema></edmx:DataServices></edmx:Edmx>").toString();
    }
}
