#!/bin/bash
# generate-sources step: mirrors src/main/java into <dest>, less every file listed in
# build-excluded.txt (first field of a line: a path under src/main/java; the rest: why it is out),
# and drops the classes an earlier build compiled from a listed file, so that none stands in for it.
set -euo pipefail
DEST=$1
rm -rf "$DEST" && mkdir -p "$DEST"
cp -rp src/main/java/. "$DEST"/
{ grep -v '^\s*\(#\|$\)' build-excluded.txt || true; } | awk '{print $1}' | while read -r f; do
  rm -f "$DEST/$f"; stem="$(dirname "$DEST")/classes/${f%.*}"; rm -f "$stem".class "$stem"\$*.class "$stem"Kt.class "$stem"Kt\$*.class
done
