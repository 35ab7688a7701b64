// Stand-in for Fragmentation (me.yokeyword.fragmentation): not served by any registry; type of the fragments on the stack, the result codes they hand back and the launch modes.
package me.yokeyword.fragmentation;

public interface ISupportFragment {
    int RESULT_CANCELED = 0;
    int RESULT_OK = -1;
    int STANDARD = 0;
    int SINGLETOP = 1;
    int SINGLETASK = 2;
}
