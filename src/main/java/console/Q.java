/*
 * One four-integer row of the Q data, which prepareTheTuple stores in ../tmp/Q.in.
 */
package console;

class Q {
    public int Q_1;
    public int Q_2;
    public int Q_3;
    public int Q_4;

    public Q( int Q_1, int Q_2, int Q_3, int Q_4) {
        this.Q_1 = Q_1;
        this.Q_2 = Q_2;
        this.Q_3 = Q_3;
        this.Q_4 = Q_4;
    }
}
