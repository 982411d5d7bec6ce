package adapter;

class ConditionGroup
{
    private final Condition[] conditions = new Condition[4];
    private long mask; // bit n set: a combined condition result of n (bit i = result of condition i) matches

    ConditionGroup()
    {
        for (int i = 0; i < conditions.length; i++)
            conditions[i] = new Condition();
    }

    /**
     * set the value for the condition
     * @param condNum   number of the condition within the group [0..3]
     * @param n     position in the array of data selected for the comparison [0..Region.INPUT.getSize()]
     * @param val   value for the comparison
     */
    void setValue(int condNum, int n, long val)
    {
        conditions[condNum].setValue(n, val);
    }

    void setMask(long aMask)
    {
        mask = aMask;
    }

    /**
     * set the operator for the condition
     * @param condNum   number of the condition within the group [0..3]
     * @param n         position in the array of data selected for the operation [0..Region.INPUT.getSize()]
     * @param operator  operator [1..6]
     */
    void setOperator(int condNum, int n, int operator)
    {
        conditions[condNum].setOperator(n, operator);
    }

    boolean matches(long[] fields)
    {
        int condResult = conditions[0].matches(fields)? 1: 0;

        for (int i = 1; i < conditions.length; i++)
            condResult |= (conditions[i].matches(fields)? 1: 0) << i;

        return ((1 << condResult) & mask) != 0;
    }

}
