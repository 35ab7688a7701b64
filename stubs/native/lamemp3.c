/* Stand-in for the absent native library liblamemp3.so that the oral evaluation's recorder
 * (app.tai.AudioRecorder) loads: it holds nothing, so loading it succeeds; the encoder stand-in
 * com.tencent.taisdkinner.TAISimpleLame is plain Java. */
