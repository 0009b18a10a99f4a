#!/usr/bin/env python3
"""Local stand-in for the app's servers, for tests and runs on this machine.

Stands in for the update server (GET /api/v1/version/check?version=V: DATA/version.json holds the
latest release, the {code, message, data} envelope with the VersionCheck as data; it is answered as
written, or without its upgrade_type when V, the app's version, is that release's Version),
for the file/CDN host (GET/HEAD /files/<path> from DATA/files/, with Range support) that the
APK download and media downloads read, for the support server (POST /api/v1/ticket/feedback
appends the ticket to DATA/tickets.jsonl; POST /api/v1/ticket/upload keeps the multipart's file
in DATA/uploads/) and for the auth server (POST /api/v1/auth/google/resolve-token issues an
access token for the Google account it is sent; GET /api/v1/account/info answers the account of
the Bearer token). Answers other than files use the same envelope. The app reaches it through
the Java system property d4.server (see unnamed/ServerOverride.kt).

    python3 stubs/server/server.py --port N --data DIR [--rate BYTES_PER_SECOND] [--cert PEM --key PEM]

Port 0 picks a free port. The first line on stdout is "PORT <n>". With --cert and --key it
answers HTTPS on the same port too: a connection that opens with a TLS handshake is served over
TLS with that certificate (the app upgrades media URLs from http: to https:), any other as plain
HTTP. Add an endpoint by adding a method and an entry to ROUTES.
"""
import argparse
import json
import mimetypes
import os
import re
import secrets
import shutil
import socket
import ssl
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit


class Handler(BaseHTTPRequestHandler):
    data_dir = "."
    rate = 0  # bytes a second for each file answer; 0 sends at full speed
    accounts = {}  # access token -> the account resolve-token was sent

    def version_check(self):
        file = os.path.join(self.data_dir, "version.json")
        if not os.path.isfile(file):
            self.send_json(404, "no release")
            return
        with open(file) as f:
            answer = json.load(f)
        release = answer.get("data") or {}
        if release.get("Version") in parse_qs(urlsplit(self.path).query).get("version", []):
            release.pop("upgrade_type", None)  # the app is on the latest release: no upgrade
        self.send_json(answer.get("code", 200), answer.get("message", "ok"), release)

    def ticket_feedback(self):
        ticket = json.loads(self.read_body() or b"{}")
        if not ticket.get("useremail") or not ticket.get("content"):
            self.send_json(400, "useremail and content are required")
            return
        with open(os.path.join(self.data_dir, "tickets.jsonl"), "a+") as f:
            f.write(json.dumps(ticket) + "\n")
            f.seek(0)
            count = len(f.readlines())
        self.send_json(200, "ok", {"ticket_id": count})

    def ticket_upload(self):
        boundary = re.search(r"boundary=\"?([^\";]+)", self.headers.get("Content-Type", ""))
        files = {}
        for part in self.read_body().split(b"--" + boundary.group(1).encode())[1:-1] if boundary else []:
            head, _, content = part.partition(b"\r\n\r\n")
            name = re.search(rb'filename="([^"]*)"', head)
            if name:
                files[os.path.basename(name.group(1).decode())] = content[:-2]  # the part ends with CRLF
        if not files:
            self.send_json(400, "no file")
            return
        folder = os.path.join(self.data_dir, "uploads")
        os.makedirs(folder, exist_ok=True)
        for name, content in files.items():
            with open(os.path.join(folder, name), "wb") as f:
                f.write(content)
        self.send_json(200, "ok", {name: len(content) for name, content in files.items()})

    def resolve_token(self):
        sent = json.loads(self.read_body() or b"{}")
        if not sent.get("id") or not sent.get("token"):
            self.send_json(401, "a Google account id and id token are required")
            return
        access_token = secrets.token_hex(16)
        email = sent.get("email", "")
        self.accounts[access_token] = {"uid": len(self.accounts) + 1, "username": email.split("@")[0], "email": email}
        self.send_json(200, "ok", {"access_token": access_token, "token_type": "Bearer", "expires_in": 3600})

    def account_info(self):
        bearer = re.fullmatch(r"Bearer (.+)", self.headers.get("Authorization", ""))
        account = self.accounts.get(bearer.group(1)) if bearer else None
        if account is None:
            self.send_json(401, "unknown access token")
        else:
            self.send_json(200, "ok", account)

    ROUTES = {
        ("GET", "/api/v1/version/check"): version_check,
        ("POST", "/api/v1/ticket/feedback"): ticket_feedback,
        ("POST", "/api/v1/ticket/upload"): ticket_upload,
        ("POST", "/api/v1/auth/google/resolve-token"): resolve_token,
        ("GET", "/api/v1/account/info"): account_info,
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
                self.send_file(file, mimetypes.guess_type(file)[0] or "application/octet-stream")
            else:
                self.send_error(404)
        else:
            self.send_error(404)

    def read_body(self):
        return self.rfile.read(int(self.headers.get("Content-Length", 0)))

    def send_json(self, code, message, data=None):
        """Answers in the app's {code, message, data} envelope, with code as the HTTP status too."""
        body = json.dumps({"code": code, "message": message, "data": data}).encode()
        self.send_response(code)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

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
                chunk = f.read(min(self.rate // 10 or 65536, remaining))
                if not chunk:
                    break
                self.wfile.write(chunk)
                remaining -= len(chunk)
                if self.rate:
                    time.sleep(0.1)


class Server(ThreadingHTTPServer):
    tls = None  # an ssl.SSLContext when --cert and --key are given

    def finish_request(self, request, client_address):
        if self.tls and request.recv(1, socket.MSG_PEEK) == b"\x16":  # a TLS handshake record
            request = self.tls.wrap_socket(request, server_side=True)
        super().finish_request(request, client_address)


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=0)
    parser.add_argument("--data", required=True)
    parser.add_argument("--rate", type=int, default=0)
    parser.add_argument("--cert")
    parser.add_argument("--key")
    args = parser.parse_args()
    Handler.data_dir = args.data
    Handler.rate = args.rate
    server = Server(("127.0.0.1", args.port), Handler)
    if args.cert:
        server.tls = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
        server.tls.load_cert_chain(args.cert, args.key)
    print(f"PORT {server.server_address[1]}", flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
