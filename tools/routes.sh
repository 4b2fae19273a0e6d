#!/usr/bin/env bash
# Writes the route table of every built @Route (what ARouter's annotation processor would index):
# one "path class" a line, read at run time by com.quararen.prouter.RouteTable.
#   routes.sh <source dir> <output file>
set -euo pipefail
src=$1 out=$2
mkdir -p "$(dirname "$out")"
grep -rl --include=*.kt --include=*.java '@Route(' "$src" | sort | while read -r f; do
  awk '
    /^package / { pkg = $2; gsub(/;/, "", pkg) }
    /@Route\($/ { open = 1 }
    (open || /@Route\(/) && match($0, /path *= *"[^"]+"/) { s = substr($0, RSTART, RLENGTH); sub(/^[^"]*"/, "", s); sub(/"$/, "", s); path = s; open = 0 }
    path != "" && match($0, /(class|object) +[A-Za-z0-9_]+/) {
      c = substr($0, RSTART, RLENGTH); sub(/^(class|object) +/, "", c)
      print path, pkg "." c; path = ""
    }' "$f"
done > "$out"
echo "[routes] $(wc -l < "$out") routes -> $out"
