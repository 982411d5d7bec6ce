package adapter;

import memory.Region;

/**
 * A single condition: a comparison operator and value per field position.
 */
class Condition
{
    int[] operators = new int[Region.INPUT.getSize()];
    long[] values = new long[Region.INPUT.getSize()];

    int minIndex = Integer.MAX_VALUE; //track max and min index of the comparation defined, to speed up the boolean function
    int maxIndex = Integer.MIN_VALUE;

    /**
     * set the value for the condition
     * @param n   position in the array of data selected for the comparison [0..Region.INPUT.getSize()]
     * @param val   value for the comparison
     */
    void setValue(int n, long val)
    {
        assert n >= minIndex;
        assert n <= maxIndex;

        values[n] = val;
    }

    /**
     * set the operator for the condition
     * @param n         position in the array of data selected for the operation [0..Region.INPUT.getSize()]
     * @param operator  operator [1..6]
     */
    void setOperator(int n, int operator)
    {
        operators[n] = operator;

        if (minIndex > n)
            minIndex = n;
        if (maxIndex < n)
            maxIndex = n;
    }

    boolean matches(long[] fields)
    {
        if (minIndex > maxIndex) //not set
            return false;

        for (int i = minIndex; i <= maxIndex; i++)
            switch (operators[i])
            {
                case 0:             //not set
                default:
                    break;
                case 1:             //==
                    if (fields[i] != values[i])
                        return false;
                    break;
                case 2:             //!=
                    if (fields[i] == values[i])
                        return false;
                    break;
                case 3:             //<
                    if (fields[i] >= values[i])
                        return false;
                    break;
                case 4:             //>
                    if (fields[i] <= values[i])
                        return false;
                    break;
                case 5:             //<=
                    if (fields[i] > values[i])
                        return false;
                    break;
                case 6:             //>=
                    if (fields[i] < values[i])
                        return false;
                    break;
            }

        return true;
    }
}
