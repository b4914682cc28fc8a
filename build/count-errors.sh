#!/usr/bin/env bash
# Compiles all of src/main/java (profile "full") and counts the compiler's errors per folder.
#   build/count-errors.sh [OUT_DIR] [FOLDER_DEPTH]
# OUT_DIR (default target-full) keeps this build apart from the default one; the errors are listed in
# OUT_DIR/errors.txt as "path:line:col: message", with paths relative to src/main/java.
set -u
cd "$(dirname "$0")/.."
out=$(realpath -m "${1:-target-full}")
depth=${2:-5}
mkdir -p "$out"
mvn -B -q -Dout="$out" compile > "$out/compile.log" 2>&1
sed 's/\x1b\[[0-9;]*m//g' "$out/compile.log" | grep -E '^\[ERROR\] /' \
  | sed -E 's#^\[ERROR\] [^ ]*/app-src/([^:]*): *[([]([0-9]+), ?([0-9]+)[])] *#\1:\2:\3: #' \
  | grep -v "^\[ERROR\]" | sort -u -t: -k1,1 -k2,2n -k3,3n -k4 > "$out/errors.txt"
echo "errors: $(wc -l < "$out/errors.txt")   (list: $out/errors.txt)"
cut -d: -f1 "$out/errors.txt" | awk -F/ -v d="$depth" '{p=$1; for (i=2; i<d && i<NF; i++) p=p"/"$i; print p}' \
  | sort | uniq -c | sort -rn
