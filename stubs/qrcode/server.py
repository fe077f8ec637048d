#!/usr/bin/env python3
"""Stand-in for the outside QR image service that the share card loads (it can't be reached here).

  GET /?data=TEXT    a PNG QR code of TEXT, drawn by Debian's `qrencode -o - TEXT`; no data answers 400
Other query parameters (such as size) are ignored.

Usage: python3 stubs/qrcode/server.py [port]   (default 8766; 0 picks a free port)
It prints "listening on PORT" once it accepts requests.
"""
import subprocess
import sys
from http.server import ThreadingHTTPServer, BaseHTTPRequestHandler
from urllib.parse import urlparse, parse_qs


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        text = parse_qs(urlparse(self.path).query).get("data", [""])[0]
        if not text:
            return self.answer(400, "text/plain; charset=utf-8", b"no data")
        self.answer(200, "image/png", subprocess.run(["qrencode", "-o", "-", text], capture_output=True, check=True).stdout)

    def answer(self, status, content_type, data):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 8766), Handler)
    print("listening on %d" % server.server_port, flush=True)
    server.serve_forever()
