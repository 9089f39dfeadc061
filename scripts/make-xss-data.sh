#!/bin/bash
# Makes src/main/assets/XSS.data, the signature library's zip of XSS.config and placeholder images.
# The server certificate and its key are made once (RSA 2048, self-signed) and kept in stubs/backend,
# since the backend stand-in owns the key; an existing pair is reused.
set -euo pipefail
cd "$(dirname "$0")/.."
KEY=stubs/backend/xss-server-key.pem CERT=stubs/backend/xss-server-cert.pem
mkdir -p stubs/backend src/main/assets
[ -f "$CERT" ] || openssl req -x509 -newkey rsa:2048 -nodes -days 7300 -subj "/CN=XSS server stand-in/O=seelive" \
  -keyout "$KEY" -out "$CERT" 2>/dev/null
W=$(mktemp -d); trap 'rm -rf "$W"' EXIT
java scripts/MakeXssImages.java "$W"
for f in bubble multiple_background_scroll; do aapt s -i "$W/$f.9.png" -o "$W/$f.png" && rm "$W/$f.9.png"; done
{
  echo "SIGN_TID=FNSEELIVE0001"
  echo "DATA_ID=14"
  echo "COMMITMENT=本人已阅读并同意以上内容"
  echo "SINGLE_INPUT_BOUNDARIES=20-29"
  echo "MASS_INPUT_BOUNDARIES=30-39"
  echo "SERVER_CERT=$(openssl x509 -in "$CERT" -outform DER | base64 -w0)"
} > "$W/XSS.config"
rm -f src/main/assets/XSS.data
(cd "$W" && zip -q -X -r - .) > src/main/assets/XSS.data
