#!/usr/bin/env python3
"""Stand-in for the study-service microservice that FeignService calls (grades, classes,
students, development targets). It serves the /attendExternal/ routes from study-service.json
beside this file. Start: python3 stubs/study_service.py [port], default 9090."""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "study-service.json"), encoding="utf-8") as f:
    DATA = json.load(f)


def query_id(query, name):
    values = query.get(name)
    return int(values[0]) if values else None


def grade_list(body, query):
    return DATA["grades"]


def class_list(body, query):
    return [c for c in DATA["classes"] if c["gradeId"] == body.get("gradeId")]


def student_list(body, query):
    return [s for s in DATA["students"]
            if s["gradeId"] == body.get("gradeId") and s["classId"] == body.get("classId")]


def target_list(body, query):
    return DATA["targets"]


def detail_target(body, query):
    target_id = query_id(query, "id")
    return next((t for t in DATA["targets"] if t["id"] == target_id), None)


ROUTES = {
    "/attendExternal/gradeList": grade_list,
    "/attendExternal/classList": class_list,
    "/attendExternal/studentList": student_list,
    "/attendExternal/targetList": target_list,
    "/attendExternal/detailTarget": detail_target,
}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        url = urlparse(self.path)
        route = ROUTES.get(url.path)
        if route is None:
            self.send_error(404)
            return
        length = int(self.headers.get("Content-Length") or 0)
        raw = self.rfile.read(length) if length else b""
        body = json.loads(raw) if raw.strip() else {}
        # the token query parameter is taken as given
        data = route(body or {}, parse_qs(url.query))
        reply = json.dumps({"code": 200, "msg": "success", "data": data}, ensure_ascii=False).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json;charset=UTF-8")
        self.send_header("Content-Length", str(len(reply)))
        self.end_headers()
        self.wfile.write(reply)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 9090
    print("study-service stand-in on port %d" % port, flush=True)
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
