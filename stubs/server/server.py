#!/usr/bin/env python3
"""Local stand-in for the app's servers, for tests and runs on this machine.

Stands in for the update server (GET /api/v1/version/check, answered with the file
DATA/version.json as it is: the {code, message, data} envelope with the VersionCheck as data)
and for the file/CDN host (GET/HEAD /files/<path> from DATA/files/, with Range support) that the
APK download and media downloads read. The app reaches it through the Java system property
d4.server (see unnamed/ServerOverride.kt).

    python3 stubs/server/server.py --port N --data DIR

Port 0 picks a free port. The first line on stdout is "PORT <n>". Add an endpoint by adding a
method and an entry to ROUTES.
"""
import argparse
import os
import re
import shutil
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import unquote, urlsplit


class Handler(BaseHTTPRequestHandler):
    data_dir = "."

    def version_check(self):
        self.send_file(os.path.join(self.data_dir, "version.json"), "application/json")

    ROUTES = {
        ("GET", "/api/v1/version/check"): version_check,
    }

    def do_GET(self):
        self.dispatch("GET")

    def do_HEAD(self):
        self.dispatch("HEAD")

    def do_POST(self):
        self.dispatch("POST")

    def dispatch(self, method):
        path = urlsplit(self.path).path
        route = self.ROUTES.get((method, path))
        if route:
            route(self)
        elif method in ("GET", "HEAD") and path.startswith("/files/"):
            root = os.path.realpath(os.path.join(self.data_dir, "files"))
            file = os.path.realpath(os.path.join(root, unquote(path[len("/files/"):])))
            if file.startswith(root + os.sep):
                self.send_file(file, "application/octet-stream")
            else:
                self.send_error(404)
        else:
            self.send_error(404)

    def send_file(self, file, content_type):
        """Sends a file whole (200) or the part a `Range: bytes=a-b` header asks for (206)."""
        if not os.path.isfile(file):
            self.send_error(404)
            return
        size = os.path.getsize(file)
        start, end = 0, size - 1
        match = re.fullmatch(r"bytes=(\d*)-(\d*)", self.headers.get("Range", ""))
        if match and (match.group(1) or match.group(2)):
            if match.group(1):
                start = int(match.group(1))
                end = min(int(match.group(2)), size - 1) if match.group(2) else size - 1
            else:
                start = max(size - int(match.group(2)), 0)
            if start > end:
                self.send_response(416)
                self.send_header("Content-Range", f"bytes */{size}")
                self.send_header("Content-Length", "0")
                self.end_headers()
                return
            self.send_response(206)
            self.send_header("Content-Range", f"bytes {start}-{end}/{size}")
        else:
            self.send_response(200)
        self.send_header("Content-Type", content_type)
        self.send_header("Accept-Ranges", "bytes")
        self.send_header("Content-Length", str(end - start + 1))
        self.end_headers()
        if self.command == "HEAD":
            return
        with open(file, "rb") as f:
            f.seek(start)
            remaining = end - start + 1
            while remaining > 0:
                chunk = f.read(min(65536, remaining))
                if not chunk:
                    break
                self.wfile.write(chunk)
                remaining -= len(chunk)


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=0)
    parser.add_argument("--data", required=True)
    args = parser.parse_args()
    Handler.data_dir = args.data
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print(f"PORT {server.server_address[1]}", flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
