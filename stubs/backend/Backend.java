/*
 * Runs an in-memory HTTP and socket.io server on a port found free by briefly opening a
 * ServerSocket, and exposes its address as url. Routes is inserted after the authorize handler of
 * each socket.io pipeline: it passes /socket.io/ requests on and answers the rest itself. edit()
 * records the form fields in lastEdit, copies the known ones into users and keeps file parts in
 * uploads for later GETs.
 */
package backend;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOChannelInitializer;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.QueryStringDecoder;
import io.netty.handler.codec.http.multipart.Attribute;
import io.netty.handler.codec.http.multipart.FileUpload;
import io.netty.handler.codec.http.multipart.HttpPostRequestDecoder;
import io.netty.handler.codec.http.multipart.InterfaceHttpData;

import java.net.ServerSocket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app's backend and its socket.io server, which can't be had here: one process on
 * 127.0.0.1 serving, on one port, the profile edit (POST api/user/edit), the profile fetch
 * (GET api/user/profile?_id=), the uploaded pictures (GET uploads/...), and socket.io, where it
 * records each client-visit:message. Users are kept in memory by _id; signing up is not part of
 * it, so a user is put into users before it is edited.
 */
public class Backend {
    private static final Map<String, String> FIELDS = Map.of("name", "first_name", "about", "about", "work", "work",
            "hobbies", "hobbies", "education", "education", "gender", "gender", "locale", "language");

    public final Map<String, Map<String, Object>> users = new ConcurrentHashMap<>();
    public final Map<String, String> lastEdit = new ConcurrentHashMap<>();
    public final List<Map<?, ?>> visits = new CopyOnWriteArrayList<>();
    public final String url;
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final ObjectMapper json = new ObjectMapper();
    private final SocketIOServer server;

    public Backend() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        url = "http://127.0.0.1:" + port + "/";
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.setAllowCustomRequests(true);
        config.setMaxHttpContentLength(8 << 20);
        server = new SocketIOServer(config);
        server.setPipelineFactory(new SocketIOChannelInitializer() {
            @Override
            protected void addSocketioHandlers(ChannelPipeline pipeline) {
                super.addSocketioHandlers(pipeline);
                pipeline.addAfter(AUTHORIZE_HANDLER, "backend", new Routes());
            }
        });
        server.addEventListener("client-visit:message", Map.class, (client, visit, ack) -> {
            visits.add(visit);
            System.out.println("visit recorded: " + visit);
        });
        server.start();
    }

    public void stop() {
        server.stop();
    }

    private class Routes extends SimpleChannelInboundHandler<FullHttpRequest> {
        Routes() {
            super(false);
        }

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, FullHttpRequest request) throws Exception {
            QueryStringDecoder path = new QueryStringDecoder(request.uri());
            if (path.path().startsWith("/socket.io/")) {
                ctx.fireChannelRead(request);
                return;
            }
            try {
                byte[] body;
                if (path.path().equals("/api/user/edit")) {
                    body = json.writeValueAsBytes(edit(request));
                } else if (path.path().equals("/api/user/profile")) {
                    List<String> id = path.parameters().get("_id");
                    body = json.writeValueAsBytes(users.getOrDefault(id == null ? "" : id.get(0), Map.of()));
                } else if (uploads.containsKey(path.path())) {
                    body = uploads.get(path.path());
                } else {
                    answer(ctx, HttpResponseStatus.NOT_FOUND, new byte[0]);
                    return;
                }
                answer(ctx, HttpResponseStatus.OK, body);
            } finally {
                request.release();
            }
        }

        /** Applies the sent fields to the stored user and answers it; an unknown _id gets an error. */
        private Map<String, Object> edit(FullHttpRequest request) throws Exception {
            HttpPostRequestDecoder form = new HttpPostRequestDecoder(request);
            try {
                lastEdit.clear();
                for (InterfaceHttpData part : form.getBodyHttpDatas()) {
                    if (part instanceof Attribute) {
                        lastEdit.put(part.getName(), ((Attribute) part).getValue());
                    }
                }
                Map<String, Object> user = users.get(lastEdit.getOrDefault("_id", ""));
                if (user == null) {
                    return Map.of("error", "no such user");
                }
                for (Map.Entry<String, String> field : FIELDS.entrySet()) {
                    if (lastEdit.containsKey(field.getKey())) {
                        user.put(field.getValue(), lastEdit.get(field.getKey()));
                    }
                }
                for (InterfaceHttpData part : form.getBodyHttpDatas()) {
                    if (part instanceof FileUpload) {
                        String file = "/uploads/" + user.get("_id") + "/" + part.getName();
                        uploads.put(file, ((FileUpload) part).get());
                        user.put(part.getName(), url + file.substring(1));
                    }
                }
                return user;
            } finally {
                form.destroy();
            }
        }

        private void answer(ChannelHandlerContext ctx, HttpResponseStatus status, byte[] body) {
            FullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, status, Unpooled.wrappedBuffer(body));
            response.headers().set(HttpHeaderNames.CONTENT_LENGTH, body.length);
            ctx.writeAndFlush(response);
        }
    }
}
