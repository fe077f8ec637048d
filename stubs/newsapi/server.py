#!/usr/bin/env python3
"""Stand-in for the news API server (the real one can't be had): serves data.json beside it.

  GET /topic?pageSize=N[&lastCursor=ORDER]       topics by `order`, newest first
  GET /news/{1,2,3}?pageSize=N[&lastCursor=MS]   news of that type by publish time, newest first
  GET /topic/instantview?topicId=ID              the topic's instant view, a bare object; 404 if none
Lists answer {"data": [...]}; a cursor keeps only the items after it.

Usage: python3 stubs/newsapi/server.py [port]   (default 8765; 0 picks a free port)
It prints "listening on PORT" once it accepts requests.
"""
import json
import os
import sys
from datetime import datetime, timezone
from http.server import ThreadingHTTPServer, BaseHTTPRequestHandler
from urllib.parse import urlparse, parse_qs

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json"), encoding="utf-8") as f:
    DATA = json.load(f)


def publish_ms(news):
    date = datetime.strptime(news["publishDate"], "%Y-%m-%dT%H:%M:%S.%fZ").replace(tzinfo=timezone.utc)
    return int(date.timestamp() * 1000)


def page(items, key, query):
    items = sorted(items, key=key, reverse=True)
    cursor = query.get("lastCursor", [""])[0]
    if cursor:
        items = [item for item in items if key(item) < int(cursor)]
    return {"data": items[:int(query.get("pageSize", ["20"])[0])]}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        query = parse_qs(url.query)
        parts = url.path.strip("/").split("/")
        try:
            if parts == ["topic"]:
                body = page(DATA["topics"], lambda topic: int(topic["order"]), query)
            elif len(parts) == 2 and parts[0] == "news" and parts[1] in DATA["news"]:
                body = page(DATA["news"][parts[1]], publish_ms, query)
            elif parts == ["topic", "instantview"] and query.get("topicId", [""])[0] in DATA["instantView"]:
                body = DATA["instantView"][query["topicId"][0]]
            else:
                return self.answer(404, {"error": "not found"})
        except ValueError as e:
            return self.answer(400, {"error": str(e)})
        self.answer(200, body)

    def answer(self, status, body):
        data = json.dumps(body, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 8765), Handler)
    print("listening on %d" % server.server_port, flush=True)
    server.serve_forever()
