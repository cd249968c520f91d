#!/usr/bin/env bash
# Builds in two Maven runs: the first gathers the AARs, links the resources (R) and merges the
# AARs' classes into target/aar/classes.jar; the second, which then sees that jar on its class
# path, runs the goals given here (e.g. `tools/mvn.sh test`).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q generate-sources
mvn -B "$@"
