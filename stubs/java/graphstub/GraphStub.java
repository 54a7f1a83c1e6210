// Microsoft Graph stand-in for the OneNote driver: a JDK HttpServer on 127.0.0.1 that answers from stubs/graph-data.json.
package graphstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

public class GraphStub {
    private static final List<String> KINDS = List.of("notebooks", "sectionGroups", "sections", "pages");
    private final HttpServer server;
    private final JSONObject data;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Set<String> refreshTokens = ConcurrentHashMap.newKeySet();
    private final List<String> paths = new CopyOnWriteArrayList<>();
    private final Map<String, JSONObject> operations = new ConcurrentHashMap<>();

    private GraphStub(int port, Path dataFile) throws IOException {
        data = new JSONObject(Files.readString(dataFile));
        data.getJSONArray("tokens").forEach(t -> tokens.add(t.toString()));
        data.getJSONArray("refreshTokens").forEach(t -> refreshTokens.add(t.toString()));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static GraphStub start(int port) throws IOException {
        return new GraphStub(port, Path.of("stubs/graph-data.json"));
    }

    public static void main(String[] args) throws IOException {
        GraphStub stub = new GraphStub(args.length > 0 ? Integer.parseInt(args[0]) : 8085, Path.of(args.length > 1 ? args[1] : "stubs/graph-data.json"));
        System.out.println("Graph stand-in on " + stub.getUrl() + " (token stub-token)");
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public List<String> getPaths() {
        return List.copyOf(paths);
    }

    public void stop() {
        server.stop(0);
    }

    private static final class Reply extends RuntimeException {
        final int status;
        final String type;
        final byte[] body;
        String location;

        Reply(int status, String type, Object body) {
            super(null, null, false, false);
            this.status = status;
            this.type = type;
            this.body = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(UTF_8);
        }
    }

    private static Reply json(int status, Object body) {
        return new Reply(status, "application/json", body);
    }

    private static Reply error(int status, String code, String message) {
        return json(status, new JSONObject().put("error", new JSONObject().put("code", code).put("message", message)));
    }

    private static Reply notFound() {
        return error(404, "20102", "The specified resource ID does not exist.");
    }

    private JSONObject one(String kind, String id) {
        return find(kind, id).get(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        String query = ex.getRequestURI().getRawQuery();
        paths.add(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + (query == null ? "" : "?" + URLDecoder.decode(query, UTF_8)));
        try {
            reply = route(ex, ex.getRequestURI().getPath().substring(1).split("/"), params(query), new String(ex.getRequestBody().readAllBytes(), UTF_8));
        } catch (Reply r) {
            reply = r;
        } catch (RuntimeException e) {
            reply = error(400, "BadRequest", String.valueOf(e.getMessage()));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        if (reply.location != null) {
            ex.getResponseHeaders().set("Operation-Location", reply.location);
        }
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        ex.getResponseBody().write(reply.body);
        ex.close();
    }

    private static Map<String, String> params(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : query == null || query.isEmpty() ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], UTF_8).toLowerCase(), kv.length < 2 ? "" : URLDecoder.decode(kv[1], UTF_8));
        }
        return map;
    }

    private Reply route(HttpExchange ex, String[] seg, Map<String, String> q, String body) {
        if (seg.length == 4 && seg[1].equals("oauth2") && seg[3].equals("token")) {
            return token(params(body));
        } else if (seg.length < 2 || !seg[0].equals("v1.0")) {
            throw notFound();
        } else if (seg[1].equals("$metadata")) {
            return new Reply(200, "application/xml", metadata());
        }
        String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
        // Any listed or issued token passes, with no expiry or audience check; Graph validates the
        // token and rejects an expired one.
        if (!auth.startsWith("Bearer ") || !tokens.contains(auth.substring(7))) {
            throw error(401, "InvalidAuthenticationToken", "Access token validation failure. Invalid audience.");
        }
        String base = getUrl() + "v1.0/";
        boolean me = seg[1].equals("me");
        if (!me && seg.length == 2) {
            if (!seg[1].matches("users|groups") && !(seg[1].equals("sites") && q.containsKey("search"))) {
                throw notFound();
            }
            return json(200, page(filter(find(seg[1], null), q), q, base + seg[1]));
        }
        String owner = me ? "users/" + data.getString("me") : seg[1] + "/" + seg[2];
        JSONObject ownerItem = one(owner.substring(0, owner.indexOf('/')), owner.substring(owner.indexOf('/') + 1));
        String[] rest = Arrays.copyOfRange(seg, me ? 2 : 3, seg.length);
        if (rest.length == 0) {
            return json(200, ownerItem);
        } else if (!rest[0].equals("onenote") || rest.length < 2) {
            throw notFound();
        }
        String oneNote = base + owner + "/onenote/";
        String kind = KINDS.stream().filter(rest[1]::equalsIgnoreCase).findFirst().orElse(rest[1]);
        if (kind.equals("operations") && rest.length == 3 && operations.containsKey(rest[2])) {
            // Completed on the first poll, and the copy already exists. In Graph the copy runs in
            // the background, and a poll can still show it not started or running.
            return json(200, operations.get(rest[2]).put("status", "Completed"));
        } else if (kind.equals("resources") && rest.length == 4 && rest[3].equals("$value")) {
            JSONObject r = one("resources", rest[2]);
            return new Reply(200, r.getString("contentType"), Base64.getDecoder().decode(r.getString("base64")));
        } else if (!KINDS.contains(kind)) {
            throw notFound();
        } else if (rest.length == 2 && ex.getRequestMethod().equals("POST")) {
            return create(kind, owner, null, null, body, oneNote);
        } else if (rest.length == 2) {
            return json(200, page(list(kind, o -> owner.equals(ownerOf(o)), oneNote), q, oneNote + kind));
        }
        JSONObject item = one(kind, rest[2]);
        String action = rest.length > 3 ? kind + "/" + rest[3] : "";
        if (!owner.equals(ownerOf(item))) {
            throw notFound();
        } else if (action.isEmpty()) {
            return json(200, view(item, kind, oneNote));
        } else if (action.equals("pages/content")) {
            String title = item.getString("title");
            return new Reply(200, "text/html", item.optString("content", "<html><head><title>" + title + "</title></head><body/></html>"));
        } else if (action.equals("sections/pages") && ex.getRequestMethod().equals("GET")) {
            return json(200, page(list("pages", o -> rest[2].equals(o.getString("parentSectionId")), oneNote), q, oneNote + "sections/" + rest[2] + "/pages"));
        } else if (action.equals("sections/pages")) {
            return json(201, view(createPage(rest[2], body), "pages", oneNote));
        } else if (action.matches("(notebooks|sectionGroups)/(sections|sectionGroups)") && ex.getRequestMethod().equals("POST")) {
            return create(rest[3], owner, kind, item, body, oneNote);
        }
        return copy(kind, item, action, body.isEmpty() ? new JSONObject() : new JSONObject(body), oneNote);
    }

    // The items of a kind, or the one of that id (else a 404).
    private synchronized List<JSONObject> find(String kind, String id) {
        List<JSONObject> items = new ArrayList<>();
        for (Object o : data.optJSONArray(kind, new JSONArray())) {
            if (id == null || ((JSONObject) o).getString("id").equals(id)) {
                items.add((JSONObject) o);
            }
        }
        if (id != null && items.isEmpty()) {
            throw kind.matches("users|groups|sites") ? error(404, "Request_ResourceNotFound", "Resource '" + id + "' does not exist.") : notFound();
        }
        return items;
    }

    private String ownerOf(JSONObject item) {
        return item.has("owner") ? item.getString("owner") : ownerOf(item.has("parentSectionId")
                ? one("sections", item.getString("parentSectionId")) : one("notebooks", item.getString("parentNotebookId")));
    }

    private List<JSONObject> list(String kind, Predicate<JSONObject> keep, String oneNote) {
        return find(kind, null).stream().filter(keep).map(item -> view(item, kind, oneNote)).toList();
    }

    // An item as Graph shows it: its properties, self link, creator (the owning user, else "me") and parent references.
    private JSONObject view(JSONObject item, String kind, String oneNote) {
        JSONObject out = new JSONObject();
        item.keySet().stream().filter(k -> !k.matches("owner|content|parent.*Id")).forEach(k -> out.put(k, item.get(k)));
        String owner = ownerOf(item);
        JSONObject user = one("users", owner.startsWith("users/") ? owner.substring(6) : data.getString("me"));
        out.put("self", oneNote + kind + "/" + item.getString("id")).put("createdBy", new JSONObject().put("user",
                new JSONObject().put("id", user.getString("id")).put("displayName", user.getString("displayName"))));
        for (String parent : new String[] {"Section", "Notebook", "SectionGroup"}) {
            String id = item.optString("parent" + parent + "Id", null);
            String parentKind = Character.toLowerCase(parent.charAt(0)) + parent.substring(1) + "s";
            if (id != null) {
                out.put("parent" + parent, new JSONObject().put("id", id).put("self", oneNote + parentKind + "/" + id)
                        .put("displayName", one(parentKind, id).getString("displayName")));
            }
        }
        return out;
    }

    // users/groups $filter (`p eq 'v' and ...`) and the sites search.
    private static List<JSONObject> filter(List<JSONObject> items, Map<String, String> q) {
        String search = q.getOrDefault("search", "*").replace("\"", "").toLowerCase();
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject item : items) {
            boolean match = search.equals("*") || item.toString().toLowerCase().contains(search);
            // A term other than "name eq value" is ignored and matches every item. Graph applies
            // other operators, such as startswith, instead.
            for (String term : q.getOrDefault("$filter", "").split(" and ")) {
                Matcher m = Pattern.compile("(\\w+) eq '?([^']*)'?").matcher(term.trim());
                match &= !m.matches() || m.group(2).equals(String.valueOf(item.opt(m.group(1))));
            }
            if (match) {
                found.add(item);
            }
        }
        return found;
    }

    // One page ($skip, $top, at most the data's pageSize) with an @odata.nextLink when more remain.
    private JSONObject page(List<JSONObject> items, Map<String, String> q, String url) {
        int skip = Integer.parseInt(q.getOrDefault("$skip", "0"));
        int end = Math.min(items.size(), skip + Math.min(Integer.parseInt(q.getOrDefault("$top", "1000")), data.getInt("pageSize")));
        JSONObject out = new JSONObject().put("@odata.context", url).put("value", new JSONArray(items.subList(Math.min(skip, end), end)));
        if (end < items.size()) {
            StringBuilder next = new StringBuilder(url).append("?$skip=").append(end);
            q.forEach((k, v) -> next.append(k.equals("$skip") ? "" : "&" + k + "=" + URLEncoder.encode(v, UTF_8)));
            out.put("@odata.nextLink", next.toString());
        }
        return out;
    }

    // POST sections/{id}/pages with the page's HTML.
    private synchronized JSONObject createPage(String sectionId, String html) {
        if (html.isBlank()) {
            throw error(400, "20117", "The request does not contain a valid page content.");
        }
        String title = html.contains("</title>") ? html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>")) : "";
        JSONObject page = new JSONObject().put("id", "p-" + UUID.randomUUID()).put("parentSectionId", sectionId).put("title", title)
                .put("createdDateTime", Instant.now().toString()).put("level", 0).put("content", html);
        data.getJSONArray("pages").put(page);
        return page;
    }

    // POST notebooks of an owner, sections and sectionGroups of a notebook or section group: the new item ({displayName}), 201.
    private synchronized Reply create(String kind, String owner, String parentKind, JSONObject parent, String body, String oneNote) {
        String name = new JSONObject(body).optString("displayName");
        if (parent == null && !kind.equals("notebooks")) {
            throw error(400, "BadRequest", "Unsupported POST on '" + kind + "'.");
        } else if (name.isBlank()) {
            throw error(400, "BadRequest", "The displayName property is required.");
        }
        JSONObject item = new JSONObject().put("id", kind.substring(0, 2) + "-" + UUID.randomUUID()).put("displayName", name)
                .put("createdDateTime", Instant.now().toString());
        if (parent == null) {
            item.put("owner", owner);
        } else if (parentKind.equals("notebooks")) {
            item.put("parentNotebookId", parent.getString("id"));
        } else {
            item.put("parentSectionGroupId", parent.getString("id")).put("parentNotebookId", parent.getString("parentNotebookId"));
        }
        data.getJSONArray(kind).put(item);
        return json(201, view(item, kind, oneNote));
    }

    // copyNotebook {renameAs, groupId}, copyToNotebook/copyToSectionGroup {id, renameAs}, copyToSection {id}: 202 and an operation.
    private synchronized Reply copy(String kind, JSONObject item, String action, JSONObject args, String oneNote) {
        // Copies only the item itself, not its sections or pages, while Graph copies the contents
        // with it.
        JSONObject copy = new JSONObject(item.toString()).put("id", kind.substring(0, 2) + "-" + UUID.randomUUID());
        if (args.has("renameAs")) {
            copy.put("displayName", args.getString("renameAs"));
        }
        switch (action) {
            case "notebooks/copyNotebook" -> copy.put("owner", args.has("groupId") ? "groups/" + args.getString("groupId") : item.getString("owner"));
            case "sections/copyToNotebook" -> copy.put("parentNotebookId", one("notebooks", args.getString("id")).getString("id"))
                    .remove("parentSectionGroupId");
            case "sections/copyToSectionGroup" -> copy.put("parentSectionGroupId", args.getString("id"))
                    .put("parentNotebookId", one("sectionGroups", args.getString("id")).getString("parentNotebookId"));
            case "pages/copyToSection" -> copy.put("parentSectionId", one("sections", args.getString("id")).getString("id"));
            default -> throw error(400, "BadRequest", "Unsupported action '" + action + "'.");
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

    // The sign-in token endpoint: authorization_code, refresh_token and client_credentials grants of the data's clients.
    private Reply token(Map<String, String> form) {
        String grant = form.getOrDefault("grant_type", "");
        JSONObject clients = data.getJSONObject("clients");
        boolean ok = clients.has(form.getOrDefault("client_id", "")) && switch (grant) {
            case "authorization_code" -> data.getJSONArray("codes").toList().contains(form.get("code"));
            case "refresh_token" -> refreshTokens.contains(form.get("refresh_token"));
            case "client_credentials" -> clients.getString(form.get("client_id")).equals(form.get("client_secret"));
            default -> false;
        };
        if (!ok) {
            return json(400, new JSONObject().put("error", "invalid_grant").put("error_description", "AADSTS70000: The provided grant is invalid."));
        }
        String access = "at-" + UUID.randomUUID();
        tokens.add(access);
        JSONObject out = new JSONObject().put("token_type", "Bearer").put("expires_in", 3600).put("access_token", access)
                .put("scope", form.getOrDefault("scope", "https://graph.microsoft.com/.default"));
        if (!grant.equals("client_credentials")) {
            String refresh = "rt-" + UUID.randomUUID();
            refreshTokens.add(refresh);
            out.put("refresh_token", refresh);
        }
        return json(200, out);
    }

    // A small CSDL of the data's complex and entity types ("name:Type"; "@type" is a navigation property).
    private String metadata() {
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><edmx:Edmx Version=\"4.0\" xmlns:edmx="
                + "\"http://docs.oasis-open.org/odata/ns/edmx\"><edmx:DataServices><Schema Namespace=\"microsoft.graph\" "
                + "xmlns=\"http://docs.oasis-open.org/odata/ns/edm\">");
        for (String group : new String[] {"complexTypes", "entityTypes"}) {
            String element = group.equals("entityTypes") ? "EntityType" : "ComplexType";
            for (String name : data.getJSONObject(group).keySet()) {
                x.append('<').append(element).append(" Name=\"").append(name).append("\">")
                        .append(element.equals("EntityType") ? "<Key><PropertyRef Name=\"id\"/></Key>" : "");
                for (Object each : data.getJSONObject(group).getJSONArray(name)) {
                    String[] p = each.toString().split(":");
                    boolean nav = p[1].startsWith("@");
                    String type = nav || data.getJSONObject("complexTypes").has(p[1]) ? "microsoft.graph." + p[1].replace("@", "") : "Edm." + p[1];
                    x.append(nav ? "<NavigationProperty" : "<Property").append(" Name=\"").append(p[0]).append("\" Type=\"").append(type).append("\"/>");
                }
                x.append("</").append(element).append('>');
            }
        }
        return x.append("<EntityContainer Name=\"GraphService\"><EntitySet Name=\"users\" EntityType=\"microsoft.graph.user\"/>"
                + "<EntitySet Name=\"groups\" EntityType=\"microsoft.graph.group\"/></EntityContainer></Schema></edmx:DataServices></edmx:Edmx>").toString();
    }
}
