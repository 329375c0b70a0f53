#!/bin/sh
# Stand-in start of the DMP-ASSIST Administration-Tool: runs from this bin folder of the stand-in installation,
# creates the database ../addon from ../addon.sql on first use, then starts the tool with the arguments it gets.
cd "$(dirname "$0")" || exit 1
JAR=../../../target/dmp-administration.jar
if [ ! -d ../addon ]; then
	java -cp "$JAR" -Dij.database='jdbc:derby:../addon;create=true' org.apache.derby.tools.ij ../addon.sql > ../trace/create-database.log 2>&1 || exit 1
fi
exec java -cp "$JAR" "${MAIN_CLASS:-com.cg.cgsw.administration.launch.MainView}" "$@"
