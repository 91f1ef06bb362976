#!/bin/bash
# generate-sources step: mirrors src/main/java into <dest>, less every file listed in
# build-excluded.txt (first field of a line: a path under src/main/java; the rest: why it is out).
set -euo pipefail
DEST=$1
rm -rf "$DEST" && mkdir -p "$DEST"
cp -rp src/main/java/. "$DEST"/
{ grep -v '^\s*\(#\|$\)' build-excluded.txt || true; } | awk '{print $1}' | while read -r f; do rm -f "$DEST/$f"; done
