#!/usr/bin/env bash
# Starts the app under Robolectric (the host) with the replacement backend from stubs/: prints the
# texts of each screen it shows and writes target/app-*.png. Not a test: surefire ignores AppLauncher.
set -euo pipefail
cd "$(dirname "$0")/.."
exec mvn -q test-compile exec:java \
  -Dexec.mainClass=org.junit.runner.JUnitCore \
  -Dexec.classpathScope=test \
  -Dexec.args=dortalia.apps.dogeminer.AppLauncher \
  -Drobolectric.usePreinstrumentedJars=false "$@"
