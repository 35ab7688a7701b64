/* Stand-in for the absent native library libmsaoaidsec.so that App loads at start: it holds
 * nothing, so loading it succeeds and the app's start runs on. */
