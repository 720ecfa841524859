/*
 * Stand-in for HockeyApp's upload API, for running the hockeyUpload tasks without the service:
 *     groovy server.groovy <port> <token> <folder>
 * It listens on 127.0.0.1 and answers POSTs to /api/2/apps/upload and
 * /api/2/apps/<appId>/app_versions/upload: 401 when the X-HockeyAppToken header isn't the token,
 * else it parses the multipart body, stores each file part under <folder>/<appId> (<folder>/new
 * without an appId) and the text fields in fields.properties there, and answers 201 with JSON.
 * Any other path gets 404. The script's value is the started server.
 */
import com.sun.net.httpserver.HttpServer
import groovy.json.JsonOutput

import java.util.regex.Pattern

def (port, token, folder) = [args[0] as int, args[1], new File(args[2])]

def server = HttpServer.create(new InetSocketAddress('127.0.0.1', port), 0)
server.createContext('/') { exchange ->
    def path = exchange.requestURI.path =~ '^/api/2/apps/(?:([^/]+)/app_versions/)?upload$'
    def status = 201
    def answer
    if (!path.matches()) {
        status = 404
        answer = 'Not found'
    } else if (exchange.requestHeaders.getFirst('X-HockeyAppToken') != token) {
        status = 401
        answer = 'Invalid token'
    } else {
        def appFolder = new File(folder, path.group(1) ?: 'new')
        appFolder.mkdirs()
        def boundary = (exchange.requestHeaders.getFirst('Content-Type') =~ /boundary=([^;]+)/)[0][1]
        // ISO-8859-1 keeps each byte as one char, so file parts are stored unchanged
        def body = new String(exchange.requestBody.bytes, 'ISO-8859-1')
        def fields = new Properties()
        def files = []
        body.split(Pattern.quote("--${boundary}")).each { part ->
            def headerEnd = part.indexOf('\r\n\r\n')
            if (headerEnd < 0) {
                return
            }
            def headers = part.substring(0, headerEnd)
            // the part's content ends with the CRLF before the next boundary
            def content = part.substring(headerEnd + 4, part.length() - 2).getBytes('ISO-8859-1')
            def fileName = headers =~ /filename="([^"]*)"/
            if (fileName.find()) {
                new File(appFolder, fileName.group(1)).bytes = content
                files << fileName.group(1)
            } else {
                fields[(headers =~ /\bname="([^"]*)"/)[0][1]] = new String(content, 'UTF-8')
            }
        }
        new File(appFolder, 'fields.properties').withWriter('UTF-8') { fields.store(it, null) }
        answer = JsonOutput.toJson([app_id: path.group(1), files: files, fields: fields])
    }
    def bytes = answer.getBytes('UTF-8')
    exchange.responseHeaders.add('Content-Type', status == 201 ? 'application/json' : 'text/plain')
    exchange.sendResponseHeaders(status, bytes.length)
    exchange.responseBody.withStream { it.write(bytes) }
}
server.start()
return server
