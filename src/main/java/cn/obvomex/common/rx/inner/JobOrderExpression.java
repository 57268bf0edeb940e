/*
 * Combines a list of Observables according to an expression in which each uppercase letter names a
 * job by position ('A' is index 0), '>' concatenates, '+' concatenates but lets the right side run
 * after a left-side error, '|' merges, and brackets group. The constructor strips whitespace and
 * validates the text; getSuffixExpression converts it once to postfix order, shunting-yard style;
 * reorderObservables then evaluates that postfix with a stack of Observables. Jobs not named in
 * the expression are merged alongside the result.
 */
package cn.obvomex.common.rx.inner;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import rx.Observable;
import rx.functions.Func1;

/**
 * The expression tools class.return combination result of observables
 */

public class JobOrderExpression {

    /**
     * An empty expression has no letters, so reorderObservables merges every job together.
     */
    public static final JobOrderExpression DEFAULT = new JobOrderExpression("");
    private final char[] mChars;
    private Stack<Character> mStack = new Stack<>();
    private final String mOrderExpress;
    private String mSuffixExpression;

    public JobOrderExpression(String orderExpression) {
        mOrderExpress = orderExpression;
        mChars = orderExpression.replaceAll("\\s+", "").toCharArray();
        checkExpressionAvailable();
    }

    /**
     * One left-to-right pass tracks bracket depth on mStack and the previous character: an
     * operator may not start the text, follow another operator or '(' (which counts as an
     * operator), or end it; a letter may not follow a letter or ')'. Any other character, '#'
     * included, is rejected.
     */
    private void checkExpressionAvailable() {
        char pre = 0;
        mStack.clear();

        for (char ch : mChars) {

            if (ch == '(') {

                mStack.push(ch);

            } else if (ch == ')') {

                if (mStack.isEmpty()) throw new IllegalStateException("Brackets not match!");
                mStack.pop();

            } else if (Operator.isOperator(ch) && ch != Operator.NULL.value()) {

                if (pre == 0 || Operator.isOperator(pre)) {
                    throw new IllegalStateException("Illegal Expression");
                }
            } else if (Character.isUpperCase(ch)) {

                if (pre != 0 && (Character.isUpperCase(pre) || pre == ')')) {
                    throw new IllegalStateException("Illegal Expression");
                }

            } else {
                throw new IllegalStateException("Invalid character in order expression.");
            }

            pre = ch;
        }
        if (!mStack.isEmpty()) {
            throw new IllegalStateException("Brackets not match!");
        }
        if (pre != 0 && Operator.isOperator(pre)) {
            throw new IllegalStateException("Illegal Expression");
        }
    }

    /**
     * Positive when aop binds at least as tightly as bop is negative; '|' (2) outranks '>' and '+'
     * (1), which outrank '(' (0).
     */
    private int operatorCmp(char aop, char bop) {
        Operator ao = Operator.valueOf(aop);
        Operator bo = Operator.valueOf(bop);
        return ao.cmp(bo);
    }

    public String getSuffixExpression() {
        if (mSuffixExpression == null) {
            mSuffixExpression = buildSuffix();
        }
        return mSuffixExpression;
    }

    /**
     * Letters go straight to the output, operators wait on mStack. Example "A>B|C": A out, '>'
     * pushed, B out, '|' outranks '>' so it is pushed, C out, then the stack empties to give
     * "ABC|>".
     */
    private String buildSuffix() {
        mStack.clear();
        StringBuilder suffix = new StringBuilder();
        for (char ch : mChars) {

            if (ch == '(') {

                mStack.push(ch);

            } else if (ch == ')') {

                while (!mStack.isEmpty() && (mStack.peek() != '(')) {
                    char op = mStack.pop();
                    suffix.append(op);
                }
                if (mStack.isEmpty()) {
                    throw new IllegalStateException(
                            "Expression parse error. can not find matched left bracket.");
                }
                mStack.pop();

            } else if (!Character.isUpperCase(ch)) {

                // Popping on equal priority makes operators of the same level left-associative;
                // '(' has priority 0, so it is only removed by ')'.
                while (!mStack.isEmpty() && operatorCmp(mStack.peek(), ch) >= 0) {
                    char op = mStack.pop();
                    suffix.append(op);
                }
                mStack.push(ch);

            } else {
                suffix.append(ch);
            }
        }
        while (!mStack.isEmpty()) {
            char op = mStack.pop();
            suffix.append(op);
        }
        return suffix.toString();
    }

    public Observable reorderObservables(List<Observable> jobs) {
        if (jobs.isEmpty()) {
            return Observable.empty();
        }
        ArrayList<Observable> list = new ArrayList<>(jobs);
        Stack<Observable> stack = new Stack<>();
        Observable result = Observable.empty();
        char[] chars = getSuffixExpression().toCharArray();
        for (char key :
                chars) {
            if (key == Operator.MERGE.value()) {
                // Merge has no order, so the two operands can be popped in any order.
                result = decoObservable(Observable.merge(stack.pop(), stack.pop()));
                stack.push(result);
            } else if (key == Operator.CONCAT.value()) {
                // The right operand is on top, so it is popped first to keep the left job running
                // first.
                final Observable right = stack.pop();
                result = decoObservable(Observable.concat(stack.pop(), right));
                stack.push(result);
            } else if (key == Operator.AND.value()) {
                final Observable right = stack.pop();
                // The left side's error is replaced by a single null item and completion, so the
                // right side still runs.
                final Observable left = stack.pop().onErrorReturn(new Func1() {

                    @Override
                    public Object call(Object o) {
                        return null;
                    }
                });
                result = decoObservable(Observable.concat(left, right));
                stack.push(result);
            } else {
                // job letters start at 'A'
                int idx = key - 65;
                // For example 'C' gives index 2; a letter past the end of the list stands for an
                // empty Observable.
                if (idx >= list.size()) {
                    result = Observable.empty();
                } else {
                    result = list.get(idx);
                    // The slot is cleared so a job is used once; a repeated letter then yields
                    // empty, and the slot is not merged again below.
                    list.set(idx, null);
                }
                if (result == null) {
                    result = Observable.empty();
                }
                stack.push(result);
            }

        }
        List<Observable> leftJobs = new ArrayList<>();
        for (Observable jj :
                list) {
            if (jj != null) {
                leftJobs.add(jj);
            }
        }
        // Unnamed jobs run in parallel with the expression result.
        if (!leftJobs.isEmpty()) {
            leftJobs.add(result);
            result = decoObservable(Observable.merge((List) leftJobs));
        }
        return result;
    }

    /**
     * Both subscription and emission are moved onto the shared RxDispatcher pool.
     */
    private Observable decoObservable(Observable plus) {
        return plus.subscribeOn(RxDispatcher.SCHEDULER).observeOn(RxDispatcher.SCHEDULER);
    }

    @Override
    public String toString() {
        return mOrderExpress;
    }

    public enum Operator {

        /**
         * Priorities drive operatorCmp; '(' sits lowest so operators never pop it.
         */
        LEFT_BRACKET('(', 0),    //Left bracket
        CONCAT('>', 1), //CONCAT
        AND('+', 1),
        MERGE('|', 2),  //Merge
        NULL('#', -1);  //Empty operators

        private char ch;
        private int priority;

        Operator(char ch, int priority) {
            this.ch = ch;
            this.priority = priority;
        }

        public char value() {
            return ch;
        }

        public int cmp(Operator bo) {
            return this.priority - bo.priority;
        }

        public static boolean isOperator(char ch) {
            for (Operator op :
                    values()) {
                if (ch == op.value()) {
                    return true;
                }
            }
            return false;
        }

        public static Operator valueOf(char ch) {
            for (Operator op : values()) {
                if (ch == op.value()) {
                    return op;
                }
            }
            // Unknown characters map to NULL, whose priority of -1 is below every other operator.
            return NULL;
        }
    }
}
