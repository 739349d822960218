#!/usr/bin/env python3
"""Stand-in for the app's web API, on port 8080: GET serves the files here; POST (a report) is logged."""
import http.server
import os
import urllib.parse


class Handler(http.server.SimpleHTTPRequestHandler):
    def do_POST(self):
        body = self.rfile.read(int(self.headers["Content-Length"])).decode()
        self.log_message("report to %s: %s", self.path, urllib.parse.parse_qs(body))
        self.send_response(200)
        self.end_headers()


os.chdir(os.path.dirname(os.path.abspath(__file__)))
http.server.ThreadingHTTPServer(("localhost", 8080), Handler).serve_forever()
