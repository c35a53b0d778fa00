#!/usr/bin/env bash
# Builds the app's native library (src/main/c/opencv-lib.c) into $OUT_DIR/libopencv-lib.so with the
# machine's gcc and the JDK's JNI headers; called by exec-maven-plugin in the compile phase.
# Needs: gcc; JAVA_HOME pointing at a JDK (Maven passes ${java.home}).
set -euo pipefail
: "${BASEDIR:?}" "${OUT_DIR:?}" "${JAVA_HOME:?}"
CC=${CC:-gcc}
mkdir -p "$OUT_DIR"
"$CC" -shared -fPIC -O2 -std=c99 -D_GNU_SOURCE -Wall \
  -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
  -o "$OUT_DIR/libopencv-lib.so" "$BASEDIR/src/main/c/opencv-lib.c" -lm
