/*
 * Turns report expression text into a tree of ReportGroup nodes and evaluates that tree against
 * reportForm.currentItem. parse scans the text once with two ObjectStacks in shunting-yard
 * fashion. The operands stack gathers literals, ':' references and finished sub-trees. The
 * operators stack holds pending operators, function names, parenthesis markers and arguments
 * parked at each ','. getValue runs evaluate, which walks the tree children first, while
 * evaluateNode pops each node's argument results from one shared stack and pushes one result.
 * Aggregate-style functions instead pass their unevaluated argument to private helpers that
 * dispatch on the item name. The static position field carries parenthesis depth from
 * resetPosition into isTokenChar.
 */
package app.chart.expression;

import app.chart.ChartComponent;
import app.log.AppLog;
import app.log.SqlFormatConstants;
import app.render.ReportForm;
import app.render.ReportGroup;
import report.component.BlobImageLoader;
import report.component.CrossTabComponent;
import report.component.DataComponent;
import report.component.PageSection;
import report.component.ReportContainer;
import report.component.ReportDataComponent;
import report.component.ReportSection;
import com.quadebex.common.util.KoreanDate;
import com.quadebex.common.util.NumberRounder;
import com.quadebex.common.util.StringUtil;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.Calendar;

/**
 * Every member is static, and apart from position the class keeps no state between calls.
 * Implementing SqlFormatConstants is what brings languageCodes, numberFormats and dateFormats into
 * scope for the formatnls case, since none of them is declared in this class.
 */
public class ExprParser implements SqlFormatConstants {
    // parenthesis depth while scanning a source name
    public static int position = 0;

    /**
     * Operator spellings that case 11 of evaluateNode matches by index: 0 is '<>' (not equal), 1
     * '<=', 2 '>=', 3 '<', 4 '=', 5 '>'. parse does not read this array; it builds the same
     * strings character by character in its switch, so a new comparator has to be handled in both
     * places.
     */
    public static final String comparatorOps[] = {"<>", "<=", ">=", "<", "=", ">"};
    /**
     * Indexes 0 to 3 are arithmetic and fall back to concatenation for text operands in
     * evaluateNode; indexes 4 and 5 switch case 11 to boolean evaluation of both operands. Their
     * precedences (3 for '+' and '-', 5 for '*' and '/', 1 for '&&' and '||') are set in parse's
     * switch, not here.
     */
    public static final String operatorOps[] = {"+", "-", "*", "/", "&&", "||"};
    /**
     * Function names matched by index with String.equals in evaluateNode and in evaluate's
     * aggregate test, so matching is case-sensitive. For example 'SUM(:x)' builds a function node
     * that no case recognises, and nothing is pushed for it. Every functionNames[k] reference
     * depends on the current order, so inserting or moving an entry changes what those references
     * select; reporttotalpage at index 76 is the last entry.
     */
    public static final String functionNames[] = {
            "page", "pagerow", "totalpage", "today", "sum", "count", "groupcount", "grouptotalcount"
            , "totalcount", "max", "min", "avg", "if", "this", "contain", "substr", "remainder"
            , "replace", "length", "decode", "int", "str", "double", "round", "trunc", "ceil", "floor", "abs", "trim", "ltrim"
            , "rtrim", "uppercase", "lowercase", "initcap", "index", "grouppage", "grouptotalpage", "lpad", "rpad", "lastday", "seq"
            , "linkValue", "chartLinkValue", "chartvalue", "linkCategory", "chartLinkCategory", "chartcategory", "linkSeries", "chartLinkSeries"
            , "chartseries", "thisValue", "thisCategory", "thisSeries", "sumSeries", "sumCategory", "format", "firstValue", "lastValue"
            , "concat", "getValue", "groupcount2", "grouptotalcount2", "urlencode", "utf8encode"
            , "drmCopyProtect", "drmBarcode", "brivovikImage", "getMetaValue", "seqr", "formatnls"
            , "accumsum", "groupaccumsum", "pagesum", "mask", "sqrt", "getMetaValuenls", "reporttotalpage"
    };
    /**
     * One entry per functionNames entry, in the same order, 77 each. The five -1 entries fall on
     * substr, decode, getMetaValue, formatnls and getMetaValuenls. In evaluateNode the cases for
     * those names branch on the argCount that parse records for each call.
     */
    public static final int functionArity[] = {0, 0, 0, 0, 1, 1, 1, 1, 0, 1, 1, 1, 3, 0, 2, -1, 2, 3, 1, -1, 1, 1, 1, 2, 2, 2, 2, 1, 1, 1, 1, 1, 1, 1, 2, 1, 1, 3, 3, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3, 1, 1, 2, 2, 1, 1, 1, 1, 0, 0, 1, -1, 1, -1, 1, 2, 1, 2, 1, -1, 0};
    /**
     * parse compares each bare word, trimmed and lower-cased, against these, so TRUE and False
     * written without quotes become the literals 'true' and 'false'. The 'if' case tests only
     * index 0, by exact match.
     */
    public static final String booleanLiterals[] = {"true", "false"};


    /**
     * Returns the root of the expression tree, or null for null or empty text. Tokens are read
     * left to right. Operands go onto one stack, and operators wait on another until an operator
     * of lower or equal precedence, a ',' or a ')' forces them to be folded into nodes with two
     * children. Malformed input is not rejected: failures print a 'BuildParser Err' line, missing
     * operands become empty text, and the returned tree may be partial. The method holds the class
     * lock for its whole run.
     */
    public final static synchronized ReportGroup parse(String s) {
        if (s == null || s.equals("")) {
            return null;
        }
        char currentChar = 0;
        int pos = 0;
        String parserOps = "";
        ReportGroup op = null;
        ReportGroup operator = null;
        ReportGroup root = null;
        ReportGroup operand = null;

        // operands holds finished nodes plus the type 9 markers that open a call's argument list.
        // operators holds pending type 11 operators, type 1 function nodes, type 9 markers for
        // plain parentheses, and finished arguments parked there by ','. peek on an empty stack
        // throws StackAccessException, and several loops below end through that exception.
        ObjectStack operands = new ObjectStack();
        ObjectStack operators = new ObjectStack();

        // True while the scanner expects an operand next: at the start, after a binary operator,
        // after a function name and after ','. Each operand sets it false. It decides whether a
        // '+' or '-' is a sign and whether an '=' is dropped.
        boolean lastIsOperand = true;
        boolean isCall;
        // One token per pass. pos always points at the next unread character, and each branch
        // moves it past what it consumed before it reaches 'continue' or 'break'.
        while (pos >= 0 && pos < s.length()) {
            // Cleared for each token. The '<' and '>' guards test it to tell whether an earlier
            // case in the fall-through chain has already chosen an operator.
            parserOps = "";
            currentChar = s.charAt(pos);
            pos++;
            int precedence = 0;
            switch (currentChar) {
                case '\t':
                case '\n':
                case '\r':
                case ' ':
                    continue;
                // The cases from '|' down to '>' fall through into each other, with no break until
                // the one after '>'. Each guard tests currentChar, so only the case for the actual
                // character sets parserOps and precedence. For '||', this case stores '||' and
                // moves currentChar to the second '|'. No later guard matches that character, and
                // the pos++ in the '&' case consumes it.
                case '|':
                    if (currentChar == '|') {
                        currentChar = s.charAt(pos);
                        parserOps = "||";
                        precedence = 1;
                    }
                case '&':
                    if (currentChar == '&') {
                        // Same pairing as for '||': currentChar becomes the second '&', and the
                        // pos++ just below skips it, leaving pos on the character after '&&'.
                        currentChar = s.charAt(pos);
                        parserOps = "&&";
                        precedence = 1;
                    }
                    // Reached by both '|' and '&' through fall-through. The single-character
                    // operators below enter the chain after this step, so their pos is advanced
                    // only once.
                    pos++;
                // Precedence sets the folding order after the switch: 1 for '||' and '&&', 2 for
                // comparisons and '=', 3 for '+' and '-', 5 for '*' and '/'. A higher number binds
                // tighter.
                case '+':
                    if (currentChar == '+') {
                        parserOps = "+";
                        precedence = 3;
                    }
                case '-':
                    if (currentChar == '-') {
                        parserOps = "-";
                        precedence = 3;
                    }
                case '*':
                    if (currentChar == '*') {
                        parserOps = "*";
                        precedence = 5;
                    }
                case '/':
                    if (currentChar == '/') {
                        parserOps = "/";
                        precedence = 5;
                    }
                case '<':
                    // Looks one character ahead. '<>' and '<=' consume the second character. For a
                    // bare '<' pos stays put, so the peeked character is scanned again as the next
                    // token, even though currentChar now holds it.
                    if (currentChar == '<' && parserOps.equals("")) {
                        currentChar = s.charAt(pos);
                        if (currentChar == '>') {
                            parserOps = "<>";
                            pos++;
                        } else if (currentChar == '=') {
                            parserOps = "<=";
                            pos++;
                        } else {
                            parserOps = "<";
                        }
                        precedence = 2;
                    }
                case '>':
                    // The parserOps test keeps '<>' from also being read here, because after that
                    // lookahead currentChar is '>' as well. '>=' consumes the '='; a bare '>'
                    // leaves the next character unread.
                    if (currentChar == '>' && parserOps.equals("")) {
                        currentChar = s.charAt(pos);
                        if (currentChar == '=') {
                            parserOps = ">=";
                            pos++;
                        } else {
                            parserOps = ">";
                        }
                        precedence = 2;
                    }
                    // All operator cases leave the switch here and go on to the shared code after
                    // it, which builds the type 11 node and folds pending operators.
                    break;
                // Quoted text. Characters are copied up to the next single quote with no escape
                // form, so a quote cannot appear inside. 'a b' gives the text a b, and two
                // adjacent quotes give the empty text. The node is type 2, which keeps later
                // operators textual: '10' < '9' with both sides quoted compares as text and is
                // true.
                case '\'':
                    operand = new ReportGroup(2);
                    currentChar = s.charAt(pos);
                    StringBuffer sbuf = new StringBuffer();
                    sbuf.append(parserOps);
                    // The loop stops on the closing quote without appending it; the pos++ after it
                    // then moves past that quote.
                    while (currentChar != '\'' && pos + 1 < s.length()) {
                        sbuf.append(currentChar);
                        pos++;
                        currentChar = s.charAt(pos);
                    }
                    // currentChar is quote
                    pos++;
                    parserOps = sbuf.toString();
                    sbuf = null;

                    operand.value = parserOps;
                    operands.push(operand);
                    lastIsOperand = false;
                    continue;
                // If the top operator is a function name whose '(' has not been seen yet, this '('
                // opens its argument list. The node is marked complete, and a type 9 marker goes
                // onto operands, where ')' later finds the start of the arguments. Any other '('
                // is plain grouping: a type 9 marker on operators stops operator folding until the
                // matching ')'.
                case '(':
                    try {
                        operator = (ReportGroup) operators.peek();
                        if (operator.type == 1 && !operator.complete) {
                            operator.complete = true;
                            operand = new ReportGroup(9);
                            operands.push(operand);
                            continue;
                        }
                    } catch (StackAccessException e) {
                        // stack이 Empty 일 때 항상 exception이 발생하여 무시함.
                    }
                    operator = new ReportGroup(9);
                    operators.push(operator);
                    continue;
                // Closing a call or a group happens in three steps: fold the pending binary
                // operators, move finished arguments back to operands, then, for a call, collect
                // the arguments into the function node.
                case ')':
                    try {
                        int i, argCount = 0;
                        operator = (ReportGroup) operators.pop();
                        // Folding here ignores precedence and takes operators from the top down.
                        // The loop after the switch pushes an operator only after folding those
                        // that bind at least as tightly, so for '(1 + 2 * 3)' the '*' is on top
                        // and folds first, then the '+'. Each folded operator takes two operands
                        // and becomes an operand itself.
                        if (operator.type != 1 && operator.type != 9) {
                            while (operator.type == 11 && !operator.complete) {
                                operator.addChild((ReportGroup) operands.pop());
                                operator.addChild((ReportGroup) operands.pop());
                                operands.push(operator);
                                operator = (ReportGroup) operators.pop();
                            }
                        }
                        // Arguments parked by ',' and calls already closed (parsed true) are
                        // values, so they go back onto operands. The loop stops at a function node
                        // still waiting for its ')' or at a grouping marker.
                        while ((operator.type != 1 || operator.parsed) && operator.type != 9) {
                            operands.push(operator);
                            operator = (ReportGroup) operators.pop();
                        }
                        // Everything on operands above the type 9 marker is this call's argument
                        // list. It is moved onto operators to count it, which reverses it, then
                        // popped back as children. For 'f(a, b, c)' operands hold marker, c, b, a
                        // from bottom to top after the loop above. The transfer gives argCount 3
                        // and adds the children c, b, a in that order, last argument first, the
                        // same order the operator folding uses (right operand first).
                        if (operator.type == 1) {
                            ReportGroup stackPeek = (ReportGroup) operands.peek();
                            while (stackPeek.type != 9) {
                                operators.push(operands.pop());
                                argCount++;
                                stackPeek = (ReportGroup) operands.peek();
                            }
                            // Drops the type 9 marker that this call's '(' placed on operands.
                            operands.pop();
                            for (i = 0; i < argCount; ++i) {
                                operator.addChild((ReportGroup) operators.pop());
                            }
                            // argCount is what the count-dependent cases in evaluateNode read,
                            // e.g. substr with 2 or 3 arguments. parsed marks the call as closed,
                            // so a later ')' moves it like any other value.
                            operator.argCount = argCount;
                            operator.parsed = true;
                            operands.push(operator);
                            // The finished call is now an operand, so a following '+' or '-' is
                            // read as binary.
                            lastIsOperand = false;
                            continue;
                        } else if (operator.type == 9) {
                        }
                    } catch (Exception e) {
                        // Any exception here, such as a ')' with nothing open, only prints a
                        // message; scanning continues with the next character.
                        System.out.println("BuildParser Err 134");
                    }
                    // For plain parentheses the folded inner expression already sits on operands
                    // and the grouping marker has been popped, so nothing more is done.
                    continue;
                // Ends one argument of a call. The argument's pending operators are folded into
                // one node. That node is then parked on operators, marked complete, so later
                // folding and the ')' handling treat it as a finished value rather than as an
                // operator.
                case ',':
                    try {
                        operator = (ReportGroup) operators.peek();
                        // complete and hasChildren exclude arguments already parked by an earlier
                        // ','; only binary operators not yet folded are folded here. A unary sign
                        // pushed as '*' is one of them, so 'f(-1, x)' folds -1 * 1 into a node
                        // before parking it.
                        while (operator.type == 11 && !operator.complete && !operator.hasChildren()) {
                            operator = (ReportGroup) operators.pop();
                            try {
                                operator.addChild((ReportGroup) operands.pop());
                            } catch (Exception e) {
                                // A missing operand, as in 'f(1 +, x)', becomes an empty text
                                // child instead of stopping the parse.
                                System.out.println("BuildParser Err 337");
                                op = new ReportGroup(2);
                                op.value = "";
                                operator.addChild(op);
                            }
                            try {
                                operator.addChild((ReportGroup) operands.pop());
                            } catch (Exception e) {
                                System.out.println("BuildParser Err 347");
                                op = new ReportGroup(2);
                                op.value = "";
                                operator.addChild(op);
                            }
                            operands.push(operator);
                            operator = (ReportGroup) operators.peek();
                        }

                        // The node now on top of operands is the finished argument.
                        root = (ReportGroup) operands.pop();
                        // If the top is the call's own type 9 marker, the argument was empty, as
                        // in 'substr(, 1)'. The marker is put back, and an empty text node is used
                        // as that argument.
                        if (root.type == 9) {
                            operands.push(root);
                            root = new ReportGroup(2);
                            root.value = "";
                        }
                        root.complete = true;
                        operators.push(root);
                        // A '+' or '-' right after the comma is therefore a sign: 'f(a, -1)'
                        // passes -1 as the second argument.
                        lastIsOperand = true;
                    } catch (Exception e) {
                        System.out.println("BuildParser Err 368");
                    }
                    continue;
                case ':':
                    if (s.charAt(pos) != '[') {
                        operand = new ReportGroup(4);
                    } else {
                        pos++;
                        char tag = s.charAt(pos);
                        pos++;
                        switch (tag) {
                            case 'A':
                                operand = new ReportGroup(6);
                                pos++;
                                break;
                            case 'C':
                                operand = new ReportGroup(7);
                                pos++;
                                pos++;
                                break;
                            case 'I':
                                operand = new ReportGroup(8);
                                pos++;
                                break;
                            case 'M':
                                // The M form also collects the characters up to ']' and then
                                // appends '#'. So ':[Mxabc]def' skips x, collects abc, skips ']'
                                // and reads def, giving the value 'abc#def'; case 5 in
                                // evaluateNode splits it again at the '#'.
                                operand = new ReportGroup(5);
                                pos++;
                                char c = s.charAt(pos);
                                while (c != ']') {
                                    parserOps += c;
                                    pos++;
                                    c = s.charAt(pos);
                                }
                                parserOps += '#';
                                pos++;
                                break;
                            default:
                                break;
                        }
                    }
                    // The name runs up to the first character isTokenChar rejects. Depth is reset
                    // first, so a ')' that closes an enclosing call ends the name: in 'f(:x)' the
                    // name is 'x' and the ')' is left for the main loop to close f.
                    resetPosition();
                    while (isTokenChar(s, pos)) {
                        currentChar = s.charAt(pos);
                        parserOps += currentChar;
                        pos = pos + 1;
                    }
                    // The value is the name alone, without the ':' or any tag. The reference is an
                    // operand, so a '-' after it is binary.
                    operand.value = parserOps;
                    operands.push(operand);
                    lastIsOperand = false;
                    continue;
                // Leaves parserOps empty and goes on to the code after the switch, which
                // recognises a lone '=' by exactly that empty parserOps.
                case '=':
                    break;
                default:
                    // Numbers start with a digit and continue while isNumberChar accepts, so
                    // '12.5' and '1E3' are read whole, each as one type 3 node. A sign is never
                    // part of the literal; '-5' is built by the sign handling after the switch.
                    if (currentChar >= '0' && currentChar <= '9') {
                        parserOps += currentChar;
                        // The loop ends on the first character that is not part of a number,
                        // leaving pos on it for the next pass, or at the end of the text.
                        if (s.length() > pos) {
                            currentChar = s.charAt(pos);
                            String tmpStr = "";
                            while (isNumberChar(currentChar)) {
                                parserOps += currentChar;
                                pos++;
                                if (s.length() > pos) {
                                    currentChar = s.charAt(pos);
                                } else {
                                    break;
                                }
                            }
                        }
                        operand = new ReportGroup(3);
                        operand.value = parserOps;
                        operands.push(operand);
                        lastIsOperand = false;
                    } else {
                        // Any other character starts a bare word. A word is not a ':' reference:
                        // unless it is followed by '(' or whitespace, it becomes a text operand
                        // holding the word itself.
                        parserOps += currentChar;
                        isCall = true;
                        if (s.length() > pos) {
                            currentChar = s.charAt(pos);
                            // A word immediately followed by ')' or ',' is one character long and
                            // never a call: in 'f(a, b)' the arguments are the texts a and b.
                            if (currentChar == ')' || currentChar == ',')
                                isCall = false;
                            else
                                while (currentChar != '(') {
                                    parserOps += currentChar;
                                    pos++;
                                    if (s.length() > pos) {
                                        currentChar = s.charAt(pos);
                                        // Whitespace ends the word but leaves isCall true. So
                                        // 'if (' with a space before the paren is still a call, and any
                                        // word followed by whitespace is likewise taken as a
                                        // function name.
                                        if (currentChar == ' ' || currentChar == '\n'
                                                || currentChar == '\t' || currentChar == '\r') {
                                            break;
                                        } else if (currentChar == ')' || currentChar == ',') {
                                            isCall = false;
                                            break;
                                        }
                                    } else {
                                        // Reaching the end of the text means no '(' follows, so
                                        // the word is text.
                                        isCall = false;
                                        break;
                                    }
                                }
                        }
                        // The lower-cased, trimmed copy is used only for the boolean test; a
                        // function name keeps the case it was written in, which matters because
                        // evaluateNode matches names case-sensitively.
                        String parserCheckOps = parserOps.trim().toLowerCase();
                        if (parserCheckOps.equals(booleanLiterals[0]) || parserCheckOps.equals(booleanLiterals[1])) {
                            operand = new ReportGroup(13);
                            operand.value = parserCheckOps;
                            operands.push(operand);
                            lastIsOperand = false;
                        } else {
                            // isCall is true when the word ended at '(' or whitespace. In that case
                            // a function node goes onto operators with argCount 0 until its ')' is
                            // parsed. Otherwise the word is a text operand, so 'page' without
                            // parentheses is just the text 'page'.
                            if (isCall) {
                                // The call waits on operators with complete false until its '('
                                // arrives and with parsed false until its ')'. argCount stays 0
                                // for a call written with empty parentheses, such as 'page()'.
                                op = new ReportGroup(1);
                                op.value = parserOps;
                                op.argCount = 0;
                                op.parsed = false;
                                operators.push(op);
                                lastIsOperand = true;
                            } else {
                                // A bare word used as a value is type 2 text, the same as a quoted
                                // string.
                                operand = new ReportGroup(2);
                                operand.value = parserOps;
                                operands.push(operand);
                                lastIsOperand = false;
                            }
                        }
                    }
                    continue;
            }
            // '=' where an operand is expected is skipped
            if (currentChar == '=' && parserOps.equals("")) {
                parserOps = "=";
                precedence = 2;
                // Because a binary operator sets lastIsOperand, the second '=' of '==' is dropped
                // as well, so ':a == 1' parses like ':a = 1'. After an operand, '=' becomes an
                // equality operator with precedence 2.
                if (lastIsOperand) {
                    continue;
                }
            }
            // The operator node is built before the sign check because the sign path reuses it as
            // its '*'.
            op = new ReportGroup(11);
            op.value = parserOps;
            op.precedence = precedence;
            // As a sign, '+' or '-' pushes the number +1 or -1 and turns into '*' with precedence
            // 5, and lastIsOperand stays true for the operand that follows. The sign node is pushed
            // without folding, so it binds to that operand: '2 * -3' is 2 * (-1 * 3), giving -6,
            // and a leading '-5' evaluates to '-5'.
            if (lastIsOperand && (parserOps.equals("+") || parserOps.equals("-"))) {
                // unary sign: -32768 , +32768 become (-1 * x), (+1 * x)
                operand = new ReportGroup(3);
                operand.value = parserOps + "1";
                operands.push(operand);
                op.value = "*";
                op.precedence = 5;
                operators.push(op);
                continue;
            } else {
                // After a binary operator an operand is expected again, so a following '-' is a
                // sign.
                lastIsOperand = true;
            }
            // Pops and folds every pending operator that binds at least as tightly as the new one,
            // which groups equal precedence to the left. In '8 - 3 - 2', 8 - 3 is folded before
            // the second '-' is pushed, giving 3. In '1 + 2 * 3' the '+' waits and the result is
            // 7. Each fold pops the right operand first.
            try {
                operator = (ReportGroup) operators.peek();
                // Folding stops at grouping markers, function nodes and parked arguments, because
                // none of them is an unfinished type 11 node; an empty stack ends the loop through
                // the exception below.
                while (operator.type == 11 && operator.precedence >= precedence && !operator.complete && operator.type != 9) {
                    operator = (ReportGroup) operators.pop();
                    operator.addChild((ReportGroup) operands.pop());
                    operator.addChild((ReportGroup) operands.pop());
                    operands.push(operator);
                    operator = (ReportGroup) operators.peek();
                }
            } catch (StackAccessException e) {
            }
            // The new operator waits here until a later operator, a ',', a ')' or the end of the
            // text folds it.
            operators.push(op);
        }
        // At the end of the text every remaining operator is folded with the two operands on top,
        // right first. A missing operand is replaced by an empty text node, so a trailing '1 +'
        // still yields a '+' node with children 1 and empty text.
        try {
            while (operators.size() > 0) {
                op = (ReportGroup) operators.pop();
                if (((ReportGroup) operands.peek()).type != 9 && ((ReportGroup) operands.peek()).type == 10) {
                }
                try {
                    op.addChild((ReportGroup) operands.pop());
                } catch (Exception e) {
                    System.out.println("BuildParser Err 452");
                    ReportGroup emptyOperand = new ReportGroup(2);
                    emptyOperand.value = "";
                    op.addChild(emptyOperand);
                }
                try {
                    op.addChild((ReportGroup) operands.pop());
                } catch (Exception e) {
                    System.out.println("BuildParser Err 462");
                    ReportGroup emptyOperand = new ReportGroup(2);
                    emptyOperand.value = "";
                    op.addChild(emptyOperand);
                }
                operands.push(op);
            }

            // If the text held operands not joined by operators, several nodes remain and only the
            // top one is returned: '1 2' gives the tree for 2.
            root = (ReportGroup) operands.pop();
        } catch (Exception e) {
            System.out.println("BuildParser Err 471");
        }
        // On an exception above, the message is printed and whatever root holds is returned, which
        // can be null.
        return root;
    }

    /**
     * Evaluates a tree from parse for the current item and returns the result text. A fresh stack
     * is used for each call, and only its top entry is read. Any exception during evaluation or
     * when popping the result makes the result the empty text.
     */
    public final static String getValue(ReportForm reportForm, ReportGroup reportGroup) {
        ReportGroup reportGroup1 = null;
        try {
            ObjectStack objectstack = new ObjectStack();
            // The post-order walk leaves the result of the root node on top of the stack.
            evaluate(reportForm, reportGroup, objectstack);
            reportGroup1 = (ReportGroup) objectstack.pop();
            objectstack = null;
            return reportGroup1.value;
        } catch (Exception e) {
            // The same logging guard recurs in every handler below. When logId is empty the
            // message goes to standard output; when logId is set it goes through AppLog only if
            // isWatermarked. Both branches need isDebug.
            if ("".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug) {
                System.out.println("ExprParser.getValue Err");
            } else if (!"".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug && reportForm.viewer.isWatermarked) {
                StringBuffer sbuf = new StringBuffer();
                sbuf.append(AppLog.format(reportForm.viewer.logId, "APPVIEWLIB")).append("[E]" + reportForm.viewer.logPrefix + "[EXPR PARSER] > getValue");
                AppLog.log(sbuf);
                sbuf.setLength(0);
            }
            return "";
        }
    }

    /**
     * Called before each name scan so isTokenChar counts depth from zero.
     */
    public final static void resetPosition() {
        position = 0;
    }

    /**
     * Tells whether character i continues a ':' name, and updates position as a side effect, so it
     * must be called once per character, in order from the start of the name. At depth 0 a name
     * ends at NUL, space, ':', ',', '=', newline, tab, '+', '-', '*', '/', or at '||' and '&&'; a
     * single '|' or '&' stays in the name. Inside parentheses only the end of the text stops it.
     * Returns false when i is past the end of s.
     */
    public final static boolean isTokenChar(String s, int i) {
        if (i >= s.length()) {
            return false;
        }
        char currentChar = s.charAt(i);
        if ((currentChar == 0 || currentChar == ' ' || currentChar == ':' || currentChar == ',' || currentChar == '=' || currentChar == '\n' || currentChar == '\t') && position == 0) {
            return false;
        }
        if ((currentChar == '+' || currentChar == '-' || currentChar == '*' || currentChar == '/') && position == 0) {
            return false;
        }
        if (currentChar == '(') {
            position = position + 1;
        }
        if (currentChar == ')') {
            position = position - 1;
            // A ')' without a matching '(' in the name drops depth below zero and ends the name,
            // so the ')' is left for the caller. position stays at -1 until the next
            // resetPosition.
            if (position < 0) {
                return false;
            }
        }
        // Requires both characters of the pair, so 'a|b' remains one name while 'a||b' stops at
        // the first '|'.
        if (s.length() > i + 1 && s.charAt(i + 1) != 0 && (currentChar == '|' && s.charAt(i + 1) == '|' || currentChar == '&' && s.charAt(i + 1) == '&') && position == 0) {
            return false;
        }
        return true;
    }

    /**
     * Accepts digits, '.' and upper-case 'E' only, so a lower-case 'e' or a sign ends the literal.
     */
    public final static boolean isNumberChar(char c) {
        if (c >= '0' && c <= '9' || c == 'E' || c == '.') {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Walks the tree children first, so each child's result is on objectstack before its parent
     * runs in evaluateNode. A null node adds nothing to the stack.
     */
    public final static void evaluate(ReportForm reportForm, ReportGroup reportGroup, ObjectStack objectstack) {
        ListCursor listcursor;
        if (reportGroup == null) {
            return;
        }
        listcursor = reportGroup.childCursor();
        // sum, count, max, min, avg, firstValue, lastValue, accumsum, groupaccumsum and pagesum
        // skip child evaluation. evaluateNode passes their argument subtree itself to the item's
        // component, which therefore receives an expression rather than one value.
        if (reportGroup.type == 1 && (reportGroup.value.equals(functionNames[4]) || reportGroup.value.equals(functionNames[5]) || reportGroup.value.equals(functionNames[9]) || reportGroup.value.equals(functionNames[10]) || reportGroup.value.equals(functionNames[11]) || reportGroup.value.equals(functionNames[56]) || reportGroup.value.equals(functionNames[57]) || reportGroup.value.equals(functionNames[70]) || reportGroup.value.equals(functionNames[71]) || reportGroup.value.equals(functionNames[72]))) {
            evaluateNode(reportForm, reportGroup, objectstack);
            return;
        }
        try {
            // children are visited until the cursor runs out
            while (listcursor != null) {
                // listcursor never changes inside the loop, so it ends only through an exception,
                // caught by the empty handler below. An exception thrown while evaluating a child
                // ends it the same way: the remaining children are skipped, and the node below is
                // still evaluated with whatever was pushed.
                evaluate(reportForm, reportGroup.nextChild(listcursor), objectstack);
            }
        } catch (Exception e) {
        }
        // The node itself runs last and consumes its children's results from the top of the stack.
        evaluateNode(reportForm, reportGroup, objectstack);
    }

    /**
     * Computes one node from the results its children left on objectstack and pushes one result.
     * Arguments are popped last argument first. Text results are pushed as type 2, numbers as type
     * 3 and 'true'/'false' as type 13; values read through reportForm are pushed as type 15. When
     * a case fails, it logs through the guard described in getValue and, in many cases, pushes
     * nothing, so the parent sees one value fewer.
     */
    public final static void evaluateNode(ReportForm reportForm, ReportGroup reportGroup, ObjectStack objectstack) {
        ReportGroup reportGroup1 = null;
        ReportGroup reportGroup2 = null;
        ReportGroup reportGroup3 = null;
        ReportGroup reportGroup4 = null;
        // numeric stays true unless case 11 finds an operand that cannot be used as a number.
        boolean numeric = true;
        double rightNumber = 0;
        double leftNumber = 0;
        boolean right = false;
        boolean left = false;
        int i = 0, j = 0;
        String s = "";
        String s_1 = "";
        String s_2 = "";
        // Every evaluation reads currentItem, even for constant expressions such as 1 + 1. The
        // names compared with itemName are 'MDC', 'SDC', 'VMDC', 'VSDC', 'CROSSTAB', 'TABLE',
        // 'CHART' and 'BC', and each picks the class currentItem is cast to.
        String itemName = reportForm.currentItem.getItemName();
        // Type 1 nodes are function calls, matched by name; the literal and reference types
        // follow, and the operator node type is 11.
        switch (reportGroup.type) {
            case 1:
                // page. While paging with elements, the text '^page^' is returned in place of a
                // number. Otherwise it is the row index text, shifted by the total page count
                // under multi-report paging: with a total of 3 and an index text of 2, the result
                // is 5. That branch throws if the index text is not an integer, and this case has
                // no handler of its own.
                if (reportGroup.value.equals(functionNames[0])) {
                    reportGroup1 = new ReportGroup(3);
                    if (reportForm.viewer.isPaging && reportForm.hasElements()) {
                        reportGroup1.value = "^page^";
                    } else {
                        if (reportForm.viewer.isMultiReportPaging) {
                            reportGroup1.value = Integer.toString(reportForm.viewer.getTotalPage() + Integer.parseInt(ValueFormatter.rowIndexText(reportForm)));
                        } else
                            reportGroup1.value = ValueFormatter.rowIndexText(reportForm);
                    }
                    objectstack.push(reportGroup1);
                } else if (reportGroup.value.equals(functionNames[1])) {
                    // pagerow is ValueFormatter.formatValue applied to the whole form, pushed as
                    // type 3.
                    reportGroup1 = new ReportGroup(3);
                    reportGroup1.value = ValueFormatter.formatValue(reportForm);
                    objectstack.push(reportGroup1);
                } else if (reportGroup.value.equals(functionNames[2])) {
                    // totalpage returns the text '^totalpage^' under either kind of paging,
                    // otherwise the column index text.
                    reportGroup1 = new ReportGroup(3);
                    if (reportForm.viewer.isPaging || reportForm.viewer.isMultiReportPaging)
                        reportGroup1.value = "^totalpage^";
                    else
                        reportGroup1.value = ValueFormatter.columnIndexText(reportForm);
                    objectstack.push(reportGroup1);
                } else if (reportGroup.value.equals(functionNames[76])) {
                    // reporttotalpage uses lastIndexText with no paging check.
                    reportGroup1 = new ReportGroup(3);
                    reportGroup1.value = ValueFormatter.lastIndexText(reportForm);
                    objectstack.push(reportGroup1);
                } else if (reportGroup.value.equals(functionNames[3])) {
                    // today is pushed as type 2 text, so arithmetic on it concatenates.
                    reportGroup1 = new ReportGroup(2);
                    reportGroup1.value = currentDateTime(reportForm);
                    objectstack.push(reportGroup1);
                } else if (reportGroup.value.equals(functionNames[4])) {
                    // The aggregate cases pass a fixed code to aggregate: 1 sum, 2 count, 3 max, 4
                    // min, 5 avg, 6 firstValue, 7 lastValue, 8 accumsum; groupaccumsum passes 9 to
                    // groupAccumSum. The argument is the unevaluated first child. formatNumber
                    // then drops a zero fraction, so a sum of 12.0 is shown as 12.
                    try {
                        reportGroup1 = new ReportGroup(3);
                        reportGroup1.value = formatNumber(aggregate(reportForm, reportGroup.nextChild(reportGroup.childCursor()), itemName, 1));
                        objectstack.push(reportGroup1);
                    } catch (Exception e) {
                        if ("".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug) {
                            System.out.println("ExprParser.visit Err sum");
                        } else if (!"".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug && reportForm.viewer.isWatermarked) {
                            StringBuffer sbuf = new StringBuffer();
                            sbuf.append(AppLog.format(reportForm.viewer.logId, "APPVIEWLIB")).append("[E]" + reportForm.viewer.logPrefix + "[EXPR PARSER] > sum");
                            AppLog.log(sbuf);
                            sbuf.setLength(0);
                        }
                    }
                } else if (reportGroup.value.equals(functionNames[5])) {
                    try {
                        reportGroup1 = new ReportGroup(3);
                        reportGroup1.value = formatNumber(aggregate(reportForm, reportGroup.nextChild(reportGroup.childCursor()), itemName, 2));
                        objectstack.push(reportGroup1);
                    } catch (Exception e) {
                        if ("".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug) {
                            System.out.println("ExprParser.visit Err count");
                        } else if (!"".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug && reportForm.viewer.isWatermarked) {
                            StringBuffer sbuf = new StringBuffer();
                            sbuf.append(AppLog.format(reportForm.viewer.logId, "APPVIEWLIB")).append("[E]" + reportForm.viewer.logPrefix + "[EXPR PARSER] > count");
                            AppLog.log(sbuf);
                            sbuf.setLength(0);
                        }
                    }
                } else if (reportGroup.value.equals(functionNames[6])) {
                    // groupcount is not in evaluate's aggregate list, so its argument has already
                    // been evaluated and the group name is popped as a value; 'groupcount(:dept)'
                    // passes the field's current value, not the text dept.
                    try {
                        reportGroup1 = new ReportGroup(3);
                        reportGroup1.value = formatNumber(groupCount(reportForm, ((ReportGroup) objectstack.pop()).value, itemName));

                        objectstack.push(reportGroup1);
                    } catch (Exception e) {
                        if ("".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug) {
                            System.out.println("ExprParser.visit Err groupcount");
                        } else if (!"".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug && reportForm.viewer.isWatermarked) {
                            StringBuffer sbuf = new StringBuffer();
                            sbuf.append(AppLog.format(reportForm.viewer.logId, "APPVIEWLIB")).append("[E]" + reportForm.viewer.logPrefix + "[EXPR PARSER] > groupcount");
                            AppLog.log(sbuf);
                            sbuf.setLength(0);
                        }
                    }
                } else if (reportGroup.value.equals(functionNames[7])) {
                    // grouptotalcount follows the same pattern through groupTotal.
                    try {
                        reportGroup1 = new ReportGroup(3);
                        reportGroup1.value = formatNumber(groupTotal(reportForm, ((ReportGroup) objectstack.pop()).value, itemName));
                        objectstack.push(reportGroup1);
                    } catch (Exception e) {
                        if ("".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug) {
                            System.out.println("ExprParser.visit Err grouptotalcount");
                        } else if (!"".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug && reportForm.viewer.isWatermarked) {
                            StringBuffer sbuf = new StringBuffer();
                            sbuf.append(AppLog.format(reportForm.viewer.logId, "APPVIEWLIB")).append("[E]" + reportForm.viewer.logPrefix + "[EXPR PARSER] > grouptotalcount");
                            AppLog.log(sbuf);
                            sbuf.setLength(0);
                        }
                    }
                } else if (reportGroup.value.equals(functionNames[8])) {
                    // totalcount takes no argument. An empty text node and code 2 are passed to
                    // totalPageValue, so it does not depend on the call's children.
                    reportGroup1 = new ReportGroup(3);
                    reportGroup1.value = formatNumber(totalPageValue(reportForm, new ReportGroup(2), itemName, 2));
                    objectstack.push(reportGroup1);
                } else if (reportGroup.value.equals(functionNames[9])) {
                    try {
                        reportGroup1 = new ReportGroup(3);
                        reportGroup1.value = formatNumber(aggregate(reportForm, reportGroup.nextChild(reportGroup.childCursor()), itemName, 3));
                        objectstack.push(reportGroup1);
                    } catch (Exception e) {
                        if ("".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug) {
                            System.out.println("ExprParser.visit Err max");
                        } else if (!"".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug && reportForm.viewer.isWatermarked) {
                            StringBuffer sbuf = new StringBuffer();
                            sbuf.append(AppLog.format(reportForm.viewer.logId, "APPVIEWLIB")).append("[E]" + reportForm.viewer.logPrefix + "[EXPR PARSER] > max");
                            AppLog.log(sbuf);
                            sbuf.setLength(0);
                        }
                    }
                } else if (reportGroup.value.equals(functionNames[10])) {
                    try {
                        reportGroup1 = new ReportGroup(3);
                        reportGroup1.value = formatNumber(aggregate(reportForm, reportGroup.nextChild(reportGroup.childCursor()), itemName, 4));
                        objectstack.push(reportGroup1);
                    } catch (Exception e) {
                        if ("".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug) {
                            System.out.println("ExprParser.visit Err min");
                        } else if (!"".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug && reportForm.viewer.isWatermarked) {
                            StringBuffer sbuf = new StringBuffer();
                            sbuf.append(AppLog.format(reportForm.viewer.logId, "APPVIEWLIB")).append("[E]" + reportForm.viewer.logPrefix + "[EXPR PARSER] > min");
                            AppLog.log(sbuf);
                            sbuf.setLength(0);
                        }
                    }
                } else if (reportGroup.value.equals(functionNames[11])) {
                    try {
                        reportGroup1 = new ReportGroup(3);
                        reportGroup1.value = formatNumber(aggregate(reportForm, reportGroup.nextChild(reportGroup.childCursor()), itemName, 5));
                        objectstack.push(reportGroup1);
                    } catch (Exception e) {
                        if ("".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug) {
                            System.out.println("ExprParser.visit Err avg");
                        } else if (!"".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug && reportForm.viewer.isWatermarked) {
                            StringBuffer sbuf = new StringBuffer();
                            sbuf.append(AppLog.format(reportForm.viewer.logId, "APPVIEWLIB")).append("[E]" + reportForm.viewer.logPrefix + "[EXPR PARSER] > avg");
                            AppLog.log(sbuf);
                            sbuf.setLength(0);
                        }
                    }
                } else if (reportGroup.value.equals(functionNames[70])) {
                    try {
                        reportGroup1 = new ReportGroup(3);
                        reportGroup1.value = formatNumber(aggregate(reportForm, reportGroup.nextChild(reportGroup.childCursor()), itemName, 8));
                        objectstack.push(reportGroup1);
                    } catch (Exception e) {
                        if ("".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug) {
                            System.out.println("ExprParser.visit Err accumsum");
                        } else if (!"".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug && reportForm.viewer.isWatermarked) {
                            StringBuffer sbuf = new StringBuffer();
                            sbuf.append(AppLog.format(reportForm.viewer.logId, "APPVIEWLIB")).append("[E]" + reportForm.viewer.logPrefix + "[EXPR PARSER] > accumsum");
                            AppLog.log(sbuf);
                            sbuf.setLength(0);
                        }
                    }
                } else if (reportGroup.value.equals(functionNames[71])) {
                    try {
                        reportGroup1 = new ReportGroup(3);
                        // groupaccumsum reads its two children directly. The first child's value
                        // is taken as written, unevaluated, as the group name; the second child
                        // subtree is passed on for the component to evaluate.
                        ListCursor cursor = reportGroup.childCursor();
                        ReportGroup groupNameNode = reportGroup.nextChild(cursor);
                        ReportGroup argumentNode = reportGroup.nextChild(cursor);
                        reportGroup1.value = formatNumber(groupAccumSum(reportForm, groupNameNode.value, argumentNode, itemName, 9));
                        objectstack.push(reportGroup1);
                    } catch (Exception e) {
                        if ("".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug) {
                            System.out.println("ExprParser.visit Err groupaccumsum");
                        } else if (!"".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug && reportForm.viewer.isWatermarked) {
                            StringBuffer sbuf = new StringBuffer();
                            sbuf.append(AppLog.format(reportForm.viewer.logId, "APPVIEWLIB")).append("[E]" + reportForm.viewer.logPrefix + "[EXPR PARSER] > groupaccumsum");
                            AppLog.log(sbuf);
                            sbuf.setLength(0);
                        }
                    }
                } else if (reportGroup.value.equals(functionNames[72])) {
                    try {
                        reportGroup1 = new ReportGroup(3);
                        reportGroup1.value = formatNumber(pageSum(reportForm, reportGroup.nextChild(reportGroup.childCursor()), itemName));
                        objectstack.push(reportGroup1);
                    } catch (Exception e) {
                        if ("".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug) {
                            System.out.println("ExprParser.visit Err pagesum");
                        } else if (!"".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug && reportForm.viewer.isWatermarked) {
                            StringBuffer sbuf = new StringBuffer();
                            sbuf.append(AppLog.format(reportForm.viewer.logId, "APPVIEWLIB")).append("[E]" + reportForm.viewer.logPrefix + "[EXPR PARSER] > pagesum");
                            AppLog.log(sbuf);
                            sbuf.setLength(0);
                        }
                    }
                } else if (reportGroup.value.equals(functionNames[12])) {
                    // if pops the else result, then the then result, then the condition. Both
                    // branches were evaluated before this point, so side effects such as seq
                    // counters happen in both. Only the exact text 'true' picks the then branch: a
                    // numeric 1 or the quoted text 'TRUE' chooses the else branch.
                    try {
                        reportGroup1 = (ReportGroup) objectstack.pop();
                        reportGroup2 = (ReportGroup) objectstack.pop();
                        reportGroup4 = (ReportGroup) objectstack.pop();
                        if (reportGroup4.value.equals(booleanLiterals[0])) {
                            objectstack.push(reportGroup2);
                        } else {
                            objectstack.push(reportGroup1);
                        }
                    } catch (Exception e) {
                        if ("".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug) {
                            System.out.println("ExprParser.visit Err if");
                        } else if (!"".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug && reportForm.viewer.isWatermarked) {
                            StringBuffer sbuf = new StringBuffer();
                            sbuf.append(AppLog.format(reportForm.viewer.logId, "APPVIEWLIB")).append("[E]" + reportForm.viewer.logPrefix + "[EXPR PARSER] > if");
                            AppLog.log(sbuf);
                            sbuf.setLength(0);
                        }
                    }
                } else if (reportGroup.value.equals(functionNames[13])) {
                    // this pushes reportForm.prefix as a type 15 value.
                    reportGroup1 = new ReportGroup(15);
                    reportGroup1.value = thisValue(reportForm);
                    objectstack.push(reportGroup1);
                } else if (reportGroup.value.equals(functionNames[58])) {
                    // concat joins the first and second arguments as text even when both are
                    // numbers: concat(1, 2) gives 12.
                    try {
                        reportGroup1 = (ReportGroup) objectstack.pop();
                        reportGroup2 = (ReportGroup) objectstack.pop();
                        reportGroup3 = new ReportGroup(2);
                        reportGroup3.value = reportGroup2.value + reportGroup1.value;
                        objectstack.push(reportGroup3);
                    } catch (Exception e) {
                        if ("".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug) {
                            System.out.println("ExprParser.visit Err concat");
                        } else if (!"".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug && reportForm.viewer.isWatermarked) {
                            StringBuffer sbuf = new StringBuffer();
                            sbuf.append(AppLog.format(reportForm.viewer.logId, "APPVIEWLIB")).append("[E]" + reportForm.viewer.logPrefix + "[EXPR PARSER] > concat");
                            AppLog.log(sbuf);
                            sbuf.setLength(0);
                        }
                    }
                } else if (reportGroup.value.equals(functionNames[14])) { // contain(input_string, target_string)
                    // contain tests whether the second argument occurs in the first. An empty
                    // second argument is always found and gives 'true'.
                    try {
                        reportGroup1 = (ReportGroup) objectstack.pop();
                        reportGroup2 = (ReportGroup) objectstack.pop();
                        reportGroup3 = new ReportGroup(13);
                        if (reportGroup2.value.indexOf(reportGroup1.value) != -1) {
                            reportGroup3.value = "true";
                        } else {
                            reportGroup3.value = "false";
                        }
                        objectstack.push(reportGroup3);
                    } catch (Exception e) {
                        if ("".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug) {
                            System.out.println("ExprParser.visit Err contain");
                        } else if (!"".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug && reportForm.viewer.isWatermarked) {
                            StringBuffer sbuf = new StringBuffer();
                            sbuf.append(AppLog.format(reportForm.viewer.logId, "APPVIEWLIB")).append("[E]" + reportForm.viewer.logPrefix + "[EXPR PARSER] > contain");
                            AppLog.log(sbuf);
                            sbuf.setLength(0);
                        }
                    }
                } else if (reportGroup.value.equals(functionNames[15])) {
                    // substr takes a zero-based begin index and an optional end index. An
                    // unparsable begin index stays 0, so substr('abc', 'x') returns abc.
                    reportGroup1 = new ReportGroup(2);
                    try {
                        if (reportGroup.argCount == 2) {
                            reportGroup3 = (ReportGroup) objectstack.pop();
                            reportGroup2 = (ReportGroup) objectstack.pop();
                            i = 0;
                            try {
                                i = Integer.parseInt(reportGroup3.value);
                            } catch (Exception e) {
                                if ("".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug) {
                                    System.out.println("ExprParser.getValue substr(2) Err");
                                } else if (!"".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug && reportForm.viewer.isWatermarked) {
                                    StringBuffer sbuf = new StringBuffer();
                                    sbuf.append(AppLog.format(reportForm.viewer.logId, "APPVIEWLIB")).append("[E]" + reportForm.viewer.logPrefix + "[EXPR PARSER] > substr(2)");
                                    AppLog.log(sbuf);
                                    sbuf.setLength(0);
                                }
                            }
                            // A begin past the end gives empty text: substr('abc', 5) is empty,
                            // and substr('abcdef', 2) is cdef. A negative begin throws in
                            // substring, and the handler below returns the whole text.
                            if (i > reportGroup2.value.length()) {
                                reportGroup1.value = "";
                            } else
                                reportGroup1.value = reportGroup2.value.substring(i, reportGroup2.value.length());
                        } else if (reportGroup.argCount == 3) { // substr(value, beginIndex, endIndex)
                            reportGroup4 = (ReportGroup) objectstack.pop();
                            reportGroup3 = (ReportGroup) objectstack.pop();
                            reportGroup2 = (ReportGroup) objectstack.pop();
                            i = 0;
                            j = reportGroup2.value.length();
                            try {
                                i = Integer.parseInt(reportGroup3.value);
                            } catch (Exception e) {
                                if ("".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug) {
                                    System.out.println("ExprParser.getValue substr(3) Err");
                                } else if (!"".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug && reportForm.viewer.isWatermarked) {
                                    StringBuffer sbuf = new StringBuffer();
                                    sbuf.append(AppLog.format(reportForm.viewer.logId, "APPVIEWLIB")).append("[E]" + reportForm.viewer.logPrefix + "[EXPR PARSER] > substr(3)");
                                    AppLog.log(sbuf);
                                    sbuf.setLength(0);
                                }
                            }
                            // With three arguments a negative begin gives empty text.
                            if (i < 0) {
                                reportGroup1.value = "";
                            } else {
                                try {
                                    j = Integer.parseInt(reportGroup4.value);
                                } catch (Exception e) {
                                    if ("".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug) {
                                        System.out.println("ExprParser.getValue substr(4) Err");
                                    } else if (!"".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug && reportForm.viewer.isWatermarked) {
                                        StringBuffer sbuf = new StringBuffer();
                                        sbuf.append(AppLog.format(reportForm.viewer.logId, "APPVIEWLIB")).append("[E]" + reportForm.viewer.logPrefix + "[EXPR PARSER] > substr(4)");
                                        AppLog.log(sbuf);
                                        sbuf.setLength(0);
                                    }
                                }
                                // The end is clamped to the length, and empty text is returned
                                // when begin exceeds end. substr('abcdef', 2, 4) is cd,
                                // substr('abc', 1, 10) is bc, and substr('abc', 3, 1) is empty.
                                if (j > reportGroup2.value.length()) {
                                    j = reportGroup2.value.length();
                                }
                                if (i > j) {
                                    reportGroup1.value = "";
                                } else {
                                    reportGroup1.value = reportGroup2.value.substring(i, j);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // On any other failure the source text is returned unchanged.
                        reportGroup1.value = reportGroup2.value;
                        if ("".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug) {
                            System.out.println("ExprParser.getValue substr Err");
                        } else if (!"".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug && reportForm.viewer.isWatermarked) {
                            StringBuffer sbuf = new StringBuffer();
                            sbuf.append(AppLog.format(reportForm.viewer.logId, "APPVIEWLIB")).append("[E]" + reportForm.viewer.logPrefix + "[EXPR PARSER] > substr");
                            AppLog.log(sbuf);
                            sbuf.setLength(0);
                        }
                    }
                    objectstack.push(reportGroup1);
                } else if (reportGroup.value.equals(functionNames[16])) { // remainder
                    // remainder rounds both arguments to the nearest int before '%':
                    // remainder(7.6, 3) is 8 % 3 = 2. The sign follows the dividend, so
                    // remainder(-7, 3) is -1. Either argument empty gives 0, and so does a divisor
                    // that rounds to 0, through the handler.
                    reportGroup1 = new ReportGroup(3);
                    try {
                        reportGroup4 = (ReportGroup) objectstack.pop();
                        reportGroup3 = (ReportGroup) objectstack.pop();
                        if (!"".equals(reportGroup3.value) && !"".equals(reportGroup4.value)) {
                            reportGroup1.value = Integer.toString(((int) Math.round(Double.valueOf(reportGroup3.value).doubleValue())) % ((int) Math.round(Double.valueOf(reportGroup4.value).doubleValue())));
                        } else {
                            reportGroup1.value = "0";
                        }
                    } catch (Exception e) {
                        if ("".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug) {
                            System.out.println("ExprParser.getValue remainder Err");
                        } else if (!"".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug && reportForm.viewer.isWatermarked) {
                            StringBuffer sbuf = new StringBuffer();
                            sbuf.append(AppLog.format(reportForm.viewer.logId, "APPVIEWLIB")).append("[E]" + reportForm.viewer.logPrefix + "[EXPR PARSER] > remainder");
                            AppLog.log(sbuf);
                            sbuf.setLength(0);
                        }
                        reportGroup1.value = "0";
                    }
                    objectstack.push(reportGroup1);
                } else if (reportGroup.value.equals(functionNames[17])) {
                    // replace(text, search, with) replaces through StringUtil.replace; an empty
                    // search returns the text unchanged without calling it.
                    try {
                        reportGroup1 = new ReportGroup(2);
                        reportGroup4 = (ReportGroup) objectstack.pop();
                        reportGroup3 = (ReportGroup) objectstack.pop();
                        reportGroup2 = (ReportGroup) objectstack.pop();
                        if (reportGroup3.value.equals("")) {
                            reportGroup1.value = reportGroup2.value;
                        } else {
                            reportGroup1.value = StringUtil.replace(reportGroup2.value, reportGroup3.value, reportGroup4.value);
                        }
                        objectstack.push(reportGroup1);
                    } catch (Exception e) {
                        if ("".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug) {
                            System.out.println("ExprParser.visit Err replace");
                        } else if (!"".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug && reportForm.viewer.isWatermarked) {
                            StringBuffer sbuf = new StringBuffer();
                            sbuf.append(AppLog.format(reportForm.viewer.logId, "APPVIEWLIB")).append("[E]" + reportForm.viewer.logPrefix + "[EXPR PARSER] > replace");
                            AppLog.log(sbuf);
                            sbuf.setLength(0);
                        }
                    }
                } else if (reportGroup.value.equals(functionNames[18])) {
                    // length counts the characters of the value as written, so length(12.50)
                    // counts the literal text 12.50 and gives 5.
                    try {
                        reportGroup1 = new ReportGroup(3);
                        reportGroup1.value = Integer.toString(((ReportGroup) objectstack.pop()).value.length());
                        objectstack.push(reportGroup1);
                    } catch (Exception e) {
                        if ("".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug) {
                            System.out.println("ExprParser.visit Err length");
                        } else if (!"".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug && reportForm.viewer.isWatermarked) {
                            StringBuffer sbuf = new StringBuffer();
                            sbuf.append(AppLog.format(reportForm.viewer.logId, "APPVIEWLIB")).append("[E]" + reportForm.viewer.logPrefix + "[EXPR PARSER] > length");
                            AppLog.log(sbuf);
                            sbuf.setLength(0);
                        }
                    }
                } else if (reportGroup.value.equals(functionNames[19])) { // decode(field, match1, value1, ..., default)
                    try {
                        // The arguments are moved to a second stack so that the first one ends on
                        // top and the pairs can be read in written order.
                        ObjectStack argStack = new ObjectStack();
                        for (i = 0; i < reportGroup.argCount; i++) {
                            argStack.push((ReportGroup) objectstack.pop());
                        }
                        boolean matched = false;
                        if (reportGroup.argCount > 2) {
                            reportGroup2 = (ReportGroup) argStack.pop();
                            String fieldText = reportGroup2.value;
                            // Pairs are read from index 1 while i < argCount - 1, and the first
                            // match wins. decode(:code, 1, 'one', 2, 'two', 'other') has argCount
                            // 6, tests the pairs at 1 and 3, and leaves 'other' as the default.
                            for (i = 1; i < reportGroup.argCount - 1; i += 2) {
                                ReportGroup matchNode = (ReportGroup) argStack.pop();
                                String matchText = matchNode.value;
                                ReportGroup resultNode = (ReportGroup) argStack.pop();
                                boolean asNumbers;
                                double fieldNumber;
                                double matchNumber;
                                // Numeric comparison is used only when neither the field nor the
                                // match is a type 2 text node and both parse as numbers. So a
                                // field value 01 matches the number literal 1, while the quoted
                                // '1' compares as text and does not match 01.
                                if (reportGroup2.type != 2 && matchNode.type != 2) {
                                    try {
                                        asNumbers = true;
                                        fieldNumber = Double.valueOf(reportGroup2.value).doubleValue();
                                        matchNumber = Double.valueOf(matchNode.value).doubleValue();
                                    } catch (Exception e) {
                                        asNumbers = false;
                                        fieldNumber = 0;
                                        matchNumber = 0;
                                    }
                                } else {
                                    asNumbers = false;
                                    fieldNumber = 0;
                                    matchNumber = 0;
                                }
                                if (asNumbers && fieldNumber == matchNumber || !asNumbers && fieldText.equals(matchText)) {
                                    reportGroup1 = resultNode;
                                    matched = true;
                                    break;
                                }
                            }
                        }
                        // An even argCount means a default was given and is taken when nothing
                        // matched. With an odd count and no match, the field node itself is
                        // pushed.
                        if (!matched && reportGroup.argCount % 2 == 0) {
                            reportGroup1 = (ReportGroup) argStack.pop();
                        }
                        if (reportGroup1 == null) {
                            reportGroup1 = reportGroup2;
                        }
                        objectstack.push(reportGroup1);
                        // Leftover arguments are discarded so that only the chosen result remains.
                        for (; argStack.size() > 0; )
                            argStack.pop();
                    } catch (Exception e) {
                        if ("".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug) {
                            System.out.println("ExprParser.visit Err " + functionNames[19]);
                        } else if (!"".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug && reportForm.viewer.isWatermarked) {
                            StringBuffer sbuf = new StringBuffer();
                            sbuf.append(AppLog.format(reportForm.viewer.logId, "APPVIEWLIB")).append("[E]" + reportForm.viewer.logPrefix + "[EXPR PARSER] > " + functionNames[19]);
                            AppLog.log(sbuf);
                            sbuf.setLength(0);
                        }
                    }
                } else if (reportGroup.value.equals(functionNames[20])) {
                    // int truncates toward zero through a cast: int(3.9) is 3 and int(-3.9) is -3.
                    // Values beyond the int range saturate at the int limits. Empty or unparsable
                    // input gives empty text.
                    try {
                        reportGroup1 = new ReportGroup(3);
                        reportGroup3 = (ReportGroup) objectstack.pop();
                        if ("".equals(reportGroup3.value)) {
                            reportGroup1.value = "";
                        } else {
                            reportGroup1.value = Integer.toString((int) Double.valueOf(reportGroup3.value).doubleValue());
                        }
                    } catch (Exception e) {
                        if ("".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug) {
                            System.out.println("ExprParser.visit Err " + functionNames[20]);
                        } else if (!"".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug && reportForm.viewer.isWatermarked) {
                            StringBuffer sbuf = new StringBuffer();
                            sbuf.append(AppLog.format(reportForm.viewer.logId, "APPVIEWLIB")).append("[E]" + reportForm.viewer.logPrefix + "[EXPR PARSER] > " + functionNames[20]);
                            AppLog.log(sbuf);
                            sbuf.setLength(0);
                        }
                        reportGroup1.value = "";
                    }
                    objectstack.push(reportGroup1);
                } else if (reportGroup.value.equals(functionNames[21])) {
                    // str relabels the value as type 2 text, so later operators treat it as text:
                    // str(1) + str(2) gives 12 instead of 3, and comparisons become textual.
                    try {
                        reportGroup1 = new ReportGroup(2);
                        reportGroup1.value = ((ReportGroup) objectstack.pop()).value;
                        objectstack.push(reportGroup1);
                    } catch (Exception e) {
                        if ("".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug) {
                            System.out.println("ExprParser.visit Err " + functionNames[21]);
                        } else if (!"".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug && reportForm.viewer.isWatermarked) {
                            StringBuffer sbuf = new StringBuffer();
                            sbuf.append(AppLog.format(reportForm.viewer.logId, "APPVIEWLIB")).append("[E]" + reportForm.viewer.logPrefix + "[EXPR PARSER] > " + functionNames[21]);
                            AppLog.log(sbuf);
                            sbuf.setLength(0);
                        }
                    }
                } else if (reportGroup.value.equals(functionNames[22])) {
                    // double returns Double.toString of the value, so double(3) gives 3.0 and the
                    // fraction is kept.
                    try {
                        reportGroup1 = new ReportGroup(3);
                        reportGroup3 = (ReportGroup) objectstack.pop();
                        if ("".equals(reportGroup3.value)) {
                            reportGroup1.value = "";
                        } else {
                            reportGroup1.value = Double.toString(Double.valueOf(reportGroup3.value).doubleValue());
                        }
                    } catch (Exception e) {
                        if ("".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug) {
                            System.out.println("ExprParser.visit Err " + functionNames[22]);
                        } else if (!"".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug && reportForm.viewer.isWatermarked) {
                            StringBuffer sbuf = new StringBuffer();
                            sbuf.append(AppLog.format(reportForm.viewer.logId, "APPVIEWLIB")).append("[E]" + reportForm.viewer.logPrefix + "[EXPR PARSER] > " + functionNames[22]);
                            AppLog.log(sbuf);
                            sbuf.setLength(0);
                        }
                        reportGroup1.value = "";
                    }
                    objectstack.push(reportGroup1);
                } else if (reportGroup.value.equals(functionNames[23])) {
                    // round(number, digits): an unparsable number counts as 0.0, but the digit
                    // count must parse as an int; otherwise the handler runs and nothing is
                    // pushed.
                    try {
                        reportGroup1 = new ReportGroup(3);
                        reportGroup4 = (ReportGroup) objectstack.pop();
                        reportGroup3 = (ReportGroup) objectstack.pop();
                        double number;
                        try {
                            number = Double.valueOf(reportGroup3.value).doubleValue();
                        } catch (Exception e) {
                            number = 0.0;
                        }
                        int digits = Integer.parseInt(reportGroup4.value);
                        String rounded = "";
                        try {
                            // A failure inside NumberRounder leaves rounded empty, and
                            // formatNumber then returns empty text. A whole result such as 4.0
                            // becomes 4.
                            rounded = Double.toString(NumberRounder.round(number, digits));
                        } catch (Exception e) {
                        }
                        reportGroup1.value = formatNumber(rounded);
                        objectstack.push(reportGroup1);
                    } catch (Exception e) {
                        if ("".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug) {
                            System.out.println("ExprParser.visit Err " + functionNames[23]);
                        } else if (!"".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug && reportForm.viewer.isWatermarked) {
                            StringBuffer sbuf = new StringBuffer();
                            sbuf.append(AppLog.format(reportForm.viewer.logId, "APPVIEWLIB")).append("[E]" + reportForm.viewer.logPrefix + "[EXPR PARSER] > " + functionNames[23]);
                            AppLog.log(sbuf);
                            sbuf.setLength(0);
                        }
                    }
                } else if (reportGroup.value.equals(functionNames[24])) {
                    // trunc, ceil and floor repeat round's steps with the matching NumberRounder
                    // method, including the rule that an unparsable digit count pushes nothing.
                    try {
                        reportGroup1 = new ReportGroup(3);
                        reportGroup4 = (ReportGroup) objectstack.pop();
                        reportGroup3 = (ReportGroup) objectstack.pop();
                        double number;
                        try {
                            number = Double.valueOf(reportGroup3.value).doubleValue();
                        } catch (Exception e) {
                            number = 0.0;
                        }
                        int digits = Integer.parseInt(reportGroup4.value);
                        String rounded = "";
                        try {
                            rounded = Double.toString(NumberRounder.trunc(number, digits));
                        } catch (Exception e) {
                        }
                        reportGroup1.value = formatNumber(rounded);
                        objectstack.push(reportGroup1);
                    } catch (Exception e) {
                        if ("".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug) {
                            System.out.println("ExprParser.visit Err " + functionNames[24]);
                        } else if (!"".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug && reportForm.viewer.isWatermarked) {
                            StringBuffer sbuf = new StringBuffer();
                            sbuf.append(AppLog.format(reportForm.viewer.logId, "APPVIEWLIB")).append("[E]" + reportForm.viewer.logPrefix + "[EXPR PARSER] > " + functionNames[24]);
                            AppLog.log(sbuf);
                            sbuf.setLength(0);
                        }
                    }
                } else if (reportGroup.value.equals(functionNames[25])) {
                    try {
                        reportGroup1 = new ReportGroup(3);
                        reportGroup4 = (ReportGroup) objectstack.pop();
                        reportGroup3 = (ReportGroup) objectstack.pop();
                        double number;
                        try {
                            number = Double.valueOf(reportGroup3.value).doubleValue();
                        } catch (Exception e) {
                            number = 0.0;
                        }
                        int digits = Integer.parseInt(reportGroup4.value);
                        String rounded = "";
                        try {
                            rounded = Double.toString(NumberRounder.ceil(number, digits));
                        } catch (Exception e) {
                        }
                        reportGroup1.value = formatNumber(rounded);
                        objectstack.push(reportGroup1);
                    } catch (Exception e) {
                        if ("".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug) {
                            System.out.println("ExprParser.visit Err " + functionNames[25]);
                        } else if (!"".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug && reportForm.viewer.isWatermarked) {
                            StringBuffer sbuf = new StringBuffer();
                            sbuf.append(AppLog.format(reportForm.viewer.logId, "APPVIEWLIB")).append("[E]" + reportForm.viewer.logPrefix + "[EXPR PARSER] > " + functionNames[25]);
                            AppLog.log(sbuf);
                            sbuf.setLength(0);
                        }
                    }
                } else if (reportGroup.value.equals(functionNames[26])) {
                    try {
                        reportGroup1 = new ReportGroup(3);
                        reportGroup4 = (ReportGroup) objectstack.pop();
                        reportGroup3 = (ReportGroup) objectstack.pop();
                        double number;
                        try {
                            number = Double.valueOf(reportGroup3.value).doubleValue();
                        } catch (Exception e) {
                            number = 0.0;
                        }
                        int digits = Integer.parseInt(reportGroup4.value);
                        String rounded = "";
                        try {
                            rounded = Double.toString(NumberRounder.floor(number, digits));
                        } catch (Exception e) {
                        }
                        reportGroup1.value = formatNumber(rounded);
                        objectstack.push(reportGroup1);
                    } catch (Exception e) {
                        if ("".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug) {
                            System.out.println("ExprParser.visit Err " + functionNames[26]);
                        } else if (!"".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug && reportForm.viewer.isWatermarked) {
                            StringBuffer sbuf = new StringBuffer();
                            sbuf.append(AppLog.format(reportForm.viewer.logId, "APPVIEWLIB")).append("[E]" + reportForm.viewer.logPrefix + "[EXPR PARSER] > " + functionNames[26]);
                            AppLog.log(sbuf);
                            sbuf.setLength(0);
                        }
                    }
                } else if (reportGroup.value.equals(functionNames[27])) {
                    // abs goes through formatNumber: abs(-4) gives 4 and abs(-2.5) gives 2.5.
                    // Empty input stays empty, and unparsable input gives empty text through the
                    // handler.
                    try {
                        reportGroup1 = new ReportGroup(3);
                        reportGroup3 = (ReportGroup) objectstack.pop();
                        if ("".equals(reportGroup3.value)) {
                            reportGroup1.value = "";
                        } else {
                            double absolute = Math.abs(Double.valueOf(reportGroup3.value).doubleValue());
                            reportGroup1.value = formatNumber(Double.toString(absolute));
                        }
                    } catch (Exception e) {
                        if ("".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug) {
                            System.out.println("ExprParser.visit Err " + functionNames[27]);
                        } else if (!"".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug && reportForm.viewer.isWatermarked) {
                            StringBuffer sbuf = new StringBuffer();
                            sbuf.append(AppLog.format(reportForm.viewer.logId, "APPVIEWLIB")).append("[E]" + reportForm.viewer.logPrefix + "[EXPR PARSER] > " + functionNames[27]);
                            AppLog.log(sbuf);
                            sbuf.setLength(0);
                        }
                        reportGroup1.value = "";
                    }
                    objectstack.push(reportGroup1);
                } else if (reportGroup.value.equals(functionNames[28])) {
                    // trim and the other text cases below push type 2, so arithmetic on the result
                    // concatenates: trim(' 5 ') + 1 gives 51.
                    try {
                        reportGroup1 = new ReportGroup(2);
                        reportGroup1.value = ((ReportGroup) objectstack.pop()).value.trim();
                        objectstack.push(reportGroup1);
                    } catch (Exception e) {
                        if ("".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug) {
                            System.out.println("ExprParser.visit Err " + functionNames[28]);
                        } else if (!"".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug && reportForm.viewer.isWatermarked) {
                            StringBuffer sbuf = new StringBuffer();
                            sbuf.append(AppLog.format(reportForm.viewer.logId, "APPVIEWLIB")).append("[E]" + reportForm.viewer.logPrefix + "[EXPR PARSER] > " + functionNames[28]);
                            AppLog.log(sbuf);
                            sbuf.setLength(0);
                        }
                    }
                } else if (reportGroup.value.equals(functionNames[29])) {
                    // ltrim and rtrim trim only one side, through StringUtil.
                    try {
                        reportGroup1 = new ReportGroup(2);
                        reportGroup1.value = StringUtil.ltrim(((ReportGroup) objectstack.pop()).value);
                        objectstack.push(reportGroup1);
                    } catch (Exception e) {
                        if ("".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug) {
                            System.out.println("ExprParser.visit Err " + functionNames[29]);
                        } else if (!"".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug && reportForm.viewer.isWatermarked) {
                            StringBuffer sbuf = new StringBuffer();
                            sbuf.append(AppLog.format(reportForm.viewer.logId, "APPVIEWLIB")).append("[E]" + reportForm.viewer.logPrefix + "[EXPR PARSER] > " + functionNames[29]);
                            AppLog.log(sbuf);
                            sbuf.setLength(0);
                        }
                    }
                } else if (reportGroup.value.equals(functionNames[30])) {
                    try {
                        reportGroup1 = new ReportGroup(2);
                        reportGroup1.value = StringUtil.rtrim(((ReportGroup) objectstack.pop()).value);
                        objectstack.push(reportGroup1);
                    } catch (Exception e) {
                        if ("".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug) {
                            System.out.println("ExprParser.visit Err " + functionNames[30]);
                        } else if (!"".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug && reportForm.viewer.isWatermarked) {
                            StringBuffer sbuf = new StringBuffer();
                            sbuf.append(AppLog.format(reportForm.viewer.logId, "APPVIEWLIB")).append("[E]" + reportForm.viewer.logPrefix + "[EXPR PARSER] > " + functionNames[30]);
                            AppLog.log(sbuf);
                            sbuf.setLength(0);
                        }
                    }
                } else if (reportGroup.value.equals(functionNames[31])) { // value > case
                    try {
                        reportGroup1 = new ReportGroup(2);
                        reportGroup1.value = ((ReportGroup) objectstack.pop()).value.toUpperCase();
                        objectstack.push(reportGroup1);
                    } catch (Exception e) {
                        if ("".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug) {
                            System.out.println("ExprParser.visit Err " + functionNames[31]);
                        } else if (!"".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug && reportForm.viewer.isWatermarked) {
                            StringBuffer sbuf = new StringBuffer();
                            sbuf.append(AppLog.format(reportForm.viewer.logId, "APPVIEWLIB")).append("[E]" + reportForm.viewer.logPrefix + "[EXPR PARSER] > " + functionNames[31]);
                            AppLog.log(sbuf);
                            sbuf.setLength(0);
                        }
                    }
                } else if (reportGroup.value.equals(functionNames[32])) { // value > case
                    try {
                        reportGroup1 = new ReportGroup(2);
                        reportGroup1.value = ((ReportGroup) objectstack.pop()).value.toLowerCase();
                        objectstack.push(reportGroup1);
                    } catch (Exception e) {
                        if ("".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug) {
                            System.out.println("ExprParser.visit Err " + functionNames[32]);
                        } else if (!"".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug && reportForm.viewer.isWatermarked) {
                            StringBuffer sbuf = new StringBuffer();
                            sbuf.append(AppLog.format(reportForm.viewer.logId, "APPVIEWLIB")).append("[E]" + reportForm.viewer.logPrefix + "[EXPR PARSER] > " + functionNames[32]);
                            AppLog.log(sbuf);
                            sbuf.setLength(0);
                        }
                    }
                } else if (reportGroup.value.equals(functionNames[33])) { // value > case
                    try {
                        reportGroup1 = new ReportGroup(2);
                        reportGroup1.value = StringUtil.capitalize(((ReportGroup) objectstack.pop()).value);
                        objectstack.push(reportGroup1);
                    } catch (Exception e) {
                        if ("".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug) {
                            System.out.println("ExprParser.visit Err " + functionNames[33]);
                        } else if (!"".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug && reportForm.viewer.isWatermarked) {
                            StringBuffer sbuf = new StringBuffer();
                            sbuf.append(AppLog.format(reportForm.viewer.logId, "APPVIEWLIB")).append("[E]" + reportForm.viewer.logPrefix + "[EXPR PARSER] > " + functionNames[33]);
                            AppLog.log(sbuf);
                            sbuf.setLength(0);
                        }
                    }
                } else if (reportGroup.value.equals(functionNames[34])) { // index(value, pattern) : index value 를 구한다.
                    // index(value, pattern) gives the zero-based position of the first match, or
                    // -1 if not found or if either part is empty: index('abcabc', 'c') is 2.
                    try {
                        reportGroup1 = new ReportGroup(3);
                        reportGroup3 = (ReportGroup) objectstack.pop();
                        String sv = ((ReportGroup) objectstack.pop()).value; // value
                        String pattern = reportGroup3.value; // pattern
                        String index = "-1";
                        try {
                            if (sv != null && sv.length() > 0 && pattern != null && pattern.length() > 0)
                                index = Integer.toString(sv.indexOf(pattern));
                        } catch (Exception e) {
                        }
                        reportGroup1.value = index;
                        objectstack.push(reportGroup1);
                    } catch (Exception e) {
                        if ("".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug) {
                            System.out.println("ExprParser.visit Err " + functionNames[34]);
                        } else if (!"".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug && reportForm.viewer.isWatermarked) {
                            StringBuffer sbuf = new StringBuffer();
                            sbuf.append(AppLog.format(reportForm.viewer.logId, "APPVIEWLIB")).append("[E]" + reportForm.viewer.logPrefix + "[EXPR PARSER] > " + functionNames[34]);
                            AppLog.log(sbuf);
                            sbuf.setLength(0);
                        }
                    }
                } else if (reportGroup.value.equals(functionNames[35])) {
                    // grouppage and grouptotalpage pop an evaluated group name and push the
                    // helper's text without formatNumber.
                    try {
                        reportGroup4 = (ReportGroup) objectstack.pop(); // group name
                        reportGroup1 = new ReportGroup(3);
                        reportGroup1.value = groupPage(reportForm, reportGroup4.value, itemName);
                        objectstack.push(reportGroup1);
                    } catch (Exception e) {
                        if ("".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug) {
                            System.out.println("ExprParser.visit Err " + functionNames[35]);
                        } else if (!"".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug && reportForm.viewer.isWatermarked) {
                            StringBuffer sbuf = new StringBuffer();
                            sbuf.append(AppLog.format(reportForm.viewer.logId, "APPVIEWLIB")).append("[E]" + reportForm.viewer.logPrefix + "[EXPR PARSER] > " + functionNames[35]);
                            AppLog.log(sbuf);
                            sbuf.setLength(0);
                        }
                    }
                } else if (reportGroup.value.equals(functionNames[36])) {
                    try {
                        reportGroup1 = new ReportGroup(3);
                        reportGroup4 = (ReportGroup) objectstack.pop(); // group name
                        reportGroup1.value = groupTotalPage(reportForm, reportGroup4.value, itemName);
                        objectstack.push(reportGroup1);
                    } catch (Exception e) {
                        if ("".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug) {
                            System.out.println("ExprParser.visit Err " + functionNames[36]);
                        } else if (!"".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug && reportForm.viewer.isWatermarked) {
                            StringBuffer sbuf = new StringBuffer();
                            sbuf.append(AppLog.format(reportForm.viewer.logId, "APPVIEWLIB")).append("[E]" + reportForm.viewer.logPrefix + "[EXPR PARSER] > " + functionNames[36]);
                            AppLog.log(sbuf);
                            sbuf.setLength(0);
                        }
                    }
                } else if (reportGroup.value.equals(functionNames[37])) { // lpad
                    // lpad(value, size, fill) prepends fill once per missing character, whatever
                    // fill's length: lpad('7', 3, '0') is 007 and lpad('7', 3, 'ab') is abab7. A
                    // value already at or past size is returned unchanged, never cut. An
                    // unparsable size pushes nothing.
                    try {
                        reportGroup1 = new ReportGroup(2);
                        reportGroup4 = (ReportGroup) objectstack.pop(); // fill
                        reportGroup3 = (ReportGroup) objectstack.pop(); // size
                        reportGroup2 = (ReportGroup) objectstack.pop(); // value
                        int si = Integer.parseInt(reportGroup3.value);
                        i = 0;
                        if (reportGroup2.value.length() < si)
                            i = si - reportGroup2.value.length();
                        for (j = 0; j < i; j++)
                            s += reportGroup4.value;
                        s += reportGroup2.value;
                        reportGroup1.value = s;
                        objectstack.push(reportGroup1);
                    } catch (Exception e) {
                        if ("".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug) {
                            System.out.println("ExprParser.visit Err " + functionNames[37]);
                        } else if (!"".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug && reportForm.viewer.isWatermarked) {
                            StringBuffer sbuf = new StringBuffer();
                            sbuf.append(AppLog.format(reportForm.viewer.logId, "APPVIEWLIB")).append("[E]" + reportForm.viewer.logPrefix + "[EXPR PARSER] > " + functionNames[37]);
                            AppLog.log(sbuf);
                            sbuf.setLength(0);
                        }
                    }
                } else if (reportGroup.value.equals(functionNames[38])) { // rpad
                    // rpad appends the fill the same way: rpad('ab', 4, '*') is ab**.
                    try {
                        reportGroup1 = new ReportGroup(2);
                        reportGroup4 = (ReportGroup) objectstack.pop(); // fill
                        reportGroup3 = (ReportGroup) objectstack.pop(); // size
                        reportGroup2 = (ReportGroup) objectstack.pop(); // value
                        int si = Integer.parseInt(reportGroup3.value);
                        i = 0;
                        s += reportGroup2.value;
                        if (reportGroup2.value.length() < si)
                            i = si - reportGroup2.value.length();
                        for (j = 0; j < i; j++)
                            s += reportGroup4.value;
                        reportGroup1.value = s;
                        objectstack.push(reportGroup1);
                    } catch (Exception e) {
                        if ("".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug) {
                            System.out.println("ExprParser.visit Err " + functionNames[38]);
                        } else if (!"".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug && reportForm.viewer.isWatermarked) {
                            StringBuffer sbuf = new StringBuffer();
                            sbuf.append(AppLog.format(reportForm.viewer.logId, "APPVIEWLIB")).append("[E]" + reportForm.viewer.logPrefix + "[EXPR PARSER] > " + functionNames[38]);
                            AppLog.log(sbuf);
                            sbuf.setLength(0);
                        }
                    }
                } else if (reportGroup.value.equals(functionNames[39])) { // lastday
                    // lastday reads characters 0 to 3 as the year and 5 to 6 as the month, so it
                    // expects one separator after the year, as in yyyy-MM-dd. It returns
                    // getDaysInMonth for the first day of that year and month. Text that is too
                    // short or not a date comes back unchanged.
                    try {
                        int last = 0;
                        reportGroup1 = new ReportGroup(2);
                        reportGroup4 = (ReportGroup) objectstack.pop(); // value
                        String sv = reportGroup4.value;
                        try {
                            KoreanDate sysDate = new KoreanDate(sv.substring(0, 4) + sv.substring(5, 7) + "01"); // yyyyMMdd
                            last = sysDate.getDaysInMonth();
                            reportGroup1.value = Integer.toString(last);
                        } catch (Exception e) {
                            reportGroup1.value = sv;
                        }
                        objectstack.push(reportGroup1);
                    } catch (Exception e) {
                        if ("".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug) {
                            System.out.println("ExprParser.visit Err " + functionNames[39]);
                        } else if (!"".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug && reportForm.viewer.isWatermarked) {
                            StringBuffer sbuf = new StringBuffer();
                            sbuf.append(AppLog.format(reportForm.viewer.logId, "APPVIEWLIB")).append("[E]" + reportForm.viewer.logPrefix + "[EXPR PARSER] > " + functionNames[39]);
                            AppLog.log(sbuf);
                            sbuf.setLength(0);
                        }
                    }
                } else if (reportGroup.value.equals(functionNames[40])) { // seq(name)  순차 번호를 생성한다.
                    // seq keeps its counter as text in reportForm.styles under the given name. The
                    // first call returns 1 and each later call one more, for as long as that map
                    // keeps the entry.
                    try {
                        reportGroup1 = new ReportGroup(3);
                        reportGroup4 = (ReportGroup) objectstack.pop(); // name
                        String name = reportGroup4.value;
                        String seq = "";
                        if (reportForm.styles.get(name) != null) {
                            seq = (String) reportForm.styles.get(name);
                            i = Integer.parseInt(seq);
                            seq = Integer.toString(++i);
                            reportForm.styles.put(name, seq);
                        } else {
                            seq = "1";
                            reportForm.styles.put(name, seq);
                        }
                        reportGroup1.value = seq;
                        objectstack.push(reportGroup1);
                    } catch (Exception e) {
                        if ("".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug) {
                            System.out.println("ExprParser.visit Err " + functionNames[40]);
                        } else if (!"".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug && reportForm.viewer.isWatermarked) {
                            StringBuffer sbuf = new StringBuffer();
                            sbuf.append(AppLog.format(reportForm.viewer.logId, "APPVIEWLIB")).append("[E]" + reportForm.viewer.logPrefix + "[EXPR PARSER] > " + functionNames[40]);
                            AppLog.log(sbuf);
                            sbuf.setLength(0);
                        }
                    }
                } else if (reportGroup.value.equals(functionNames[68])) { // seqr(name)
                    // seqr counts the same way but in reportForm.cells. On first use it also
                    // stores 0 under the current row index text joined to the name by two
                    // backspace characters.
                    try {
                        reportGroup1 = new ReportGroup(3);
                        reportGroup4 = (ReportGroup) objectstack.pop(); // name
                        String name = reportGroup4.value;
                        String rowName2 = ValueFormatter.rowIndexText(reportForm);
                        String seq = "";
                        if (reportForm.cells.get(name) != null) {
                            seq = (String) reportForm.cells.get(name);
                            seq = Integer.toString(Integer.parseInt(seq) + 1);
                            reportForm.cells.put(name, seq);
                        } else {
                            seq = "1";
                            reportForm.cells.put(rowName2 + "\b\b" + name, "0");
                            reportForm.cells.put(name, seq);
                        }
                        reportGroup1.value = seq;
                        objectstack.push(reportGroup1);
                    } catch (Exception e) {
                        if ("".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug) {
                            System.out.println("ExprParser.visit Err " + functionNames[68]);
                        } else if (!"".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug && reportForm.viewer.isWatermarked) {
                            StringBuffer sbuf = new StringBuffer();
                            sbuf.append(AppLog.format(reportForm.viewer.logId, "APPVIEWLIB")).append("[E]" + reportForm.viewer.logPrefix + "[EXPR PARSER] > " + functionNames[68]);
                            AppLog.log(sbuf);
                            sbuf.setLength(0);
                        }
                    }
                } else if (reportGroup.value.equals(functionNames[69])) { // formatnls
                    // formatnls(type, code) returns the number or date pattern for a language
                    // code; formatnls(type, code, value) formats value with that pattern. type is
                    // N for numbers or D for dates, and any other type gives empty text.
                    try {
                        reportGroup1 = new ReportGroup(2);
                        if (reportGroup.argCount == 2) {
                            reportGroup3 = (ReportGroup) objectstack.pop(); // localize
                            reportGroup2 = (ReportGroup) objectstack.pop(); // type N or D
                        } else if (reportGroup.argCount == 3) {
                            reportGroup4 = (ReportGroup) objectstack.pop(); // value
                            reportGroup3 = (ReportGroup) objectstack.pop(); // localize
                            reportGroup2 = (ReportGroup) objectstack.pop(); // type N or D
                        }
                        String localize = reportGroup3.value;
                        i = 0;
                        // i ends as the index of the matching language code, or as
                        // languageCodes.length when none matches. If that index is beyond the
                        // format arrays, the lookup throws, and the handlers give # for two
                        // arguments or the raw value for three.
                        for (i = 0; i < languageCodes.length; i++) {
                            if (localize.equals(languageCodes[i])) {
                                break;
                            }
                        }
                        if (reportGroup.argCount == 2) {
                            try {
                                if (reportGroup2.value.equals("N")) {
                                    s = numberFormats[i];
                                } else if (reportGroup2.value.equals("D")) {
                                    s = dateFormats[i];
                                }
                            } catch (Exception e) {
                                s = "#";
                            }
                        } else if (reportGroup.argCount == 3) {
                            try {
                                if (reportGroup2.value.equals("N")) {
                                    s = app.htmltext.ValueFormatter.formatValue(reportGroup4.value, numberFormats[i]);
                                } else if (reportGroup2.value.equals("D")) {
                                    s = app.htmltext.ValueFormatter.formatDate(reportGroup4.value, dateFormats[i]);
                                }
                            } catch (Exception e) {
                                s = reportGroup4.value;
                            }
                        }
                        reportGroup1.value = s;
                        objectstack.push(reportGroup1);
                    } catch (Exception e) {
                        if ("".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug) {
                            System.out.println("ExprParser.visit Err " + functionNames[69]);
                        } else if (!"".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug && reportForm.viewer.isWatermarked) {
                            StringBuffer sbuf = new StringBuffer();
                            sbuf.append(AppLog.format(reportForm.viewer.logId, "APPVIEWLIB")).append("[E]" + reportForm.viewer.logPrefix + "[EXPR PARSER] > " + functionNames[69]);
                            AppLog.log(sbuf);
                            sbuf.setLength(0);
                        }
                    }
                } else if (reportGroup.value.equals(functionNames[41])
                        || reportGroup.value.equals(functionNames[42])
                        || reportGroup.value.equals(functionNames[43])
                        || reportGroup.value.equals(functionNames[50])) {
                    // 카테고리와 세리스에 대한 현재값
                    reportGroup1 = new ReportGroup(15);
                    // These four names return a chart value: the category label at the column
                    // index when no series is selected (selected index -1), otherwise the data
                    // cell at row, selected series and column. Any failure inside leaves empty
                    // text. currentItem is cast to PageSection before the try.
                    ChartComponent chart = ((PageSection) reportForm.currentItem).getChart();
                    String name = "";

                    try {
                        int col_index = chart.getColIndex();
                        int sel_index = chart.getSelectedIndex();
                        int row_index = chart.getRowIndex();
                        if (sel_index == -1) {
                            if (chart.getLabels() != null && chart.getLabels().length > 0)
                                name = chart.getLabels()[col_index];
                        } else {
                            String[][][] data = chart.getDataValues();
                            if (data != null && data.length > 0)
                                name = data[row_index][sel_index][col_index];
                        }
                    } catch (Exception e) {
                    }

                    reportGroup1.value = name;

                    objectstack.push(reportGroup1);

                } else if (reportGroup.value.equals(functionNames[44])
                        || reportGroup.value.equals(functionNames[45])
                        || reportGroup.value.equals(functionNames[46])
                        || reportGroup.value.equals(functionNames[51])) {
                    // The category names return the label at the chart's column index, or empty
                    // text when the chart has no labels.
                    reportGroup1 = new ReportGroup(2);
                    ChartComponent chart = ((PageSection) reportForm.currentItem).getChart();
                    int col_index = chart.getColIndex();

                    String name = "";
                    if (chart.getLabels() != null && chart.getLabels().length > 0)
                        name = chart.getLabels()[col_index];

                    // 카테고리 명
                    reportGroup1.value = name;

                    objectstack.push(reportGroup1);

                } else if (reportGroup.value.equals(functionNames[47])
                        || reportGroup.value.equals(functionNames[48])
                        || reportGroup.value.equals(functionNames[49])
                        || reportGroup.value.equals(functionNames[52])) {
                    // The series names return the selected series name, or empty text when none is
                    // selected or the chart has no series names.
                    reportGroup1 = new ReportGroup(2);
                    ChartComponent chart = ((PageSection) reportForm.currentItem).getChart();
                    int sel_index = chart.getSelectedIndex();

                    String name = "";
                    if (sel_index != -1 && chart.getSeriesNames() != null && chart.getSeriesNames().length > 0)
                        name = chart.getSeriesNames()[sel_index];

                    // 세리스 명
                    reportGroup1.value = name;

                    objectstack.push(reportGroup1);

                } else if (reportGroup.value.equals(functionNames[53])) { // sumSeries
                    // sumSeries gives the chart's primary label only while a series is selected;
                    // sumCategory always gives its secondary label. Both are pushed as type 3.
                    reportGroup1 = new ReportGroup(3);
                    ChartComponent chart = ((PageSection) reportForm.currentItem).getChart();
                    int sel_index = chart.getSelectedIndex();
                    String name = "";
                    if (sel_index != -1) {
                        name = chart.getPrimaryLabel();
                    }
                    reportGroup1.value = name;

                    objectstack.push(reportGroup1);

                } else if (reportGroup.value.equals(functionNames[54])) { // sumCategory
                    reportGroup1 = new ReportGroup(3);
                    ChartComponent chart = ((PageSection) reportForm.currentItem).getChart();
                    String name = chart.getSecondaryLabel();
                    reportGroup1.value = name;

                    objectstack.push(reportGroup1);

                } else if (reportGroup.value.equals(functionNames[73])) { // mask
                    // mask(value, format) applies ValueFormatter.applyOverlay and returns the
                    // original value if that throws.
                    try {
                        reportGroup1 = new ReportGroup(2);
                        reportGroup4 = (ReportGroup) objectstack.pop(); // mask format
                        reportGroup3 = (ReportGroup) objectstack.pop(); // org value
                        String name = reportGroup3.value;
                        try {
                            name = app.htmltext.ValueFormatter.applyOverlay(reportGroup3.value, reportGroup4.value);
                        } catch (Exception e) {
                            name = reportGroup3.value;
                        }
                        reportGroup1.value = name;

                        objectstack.push(reportGroup1);

                    } catch (Exception e) {
                        if ("".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug) {
                            System.out.println("ExprParser.visit Err " + functionNames[73]);
                        } else if (!"".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug && reportForm.viewer.isWatermarked) {
                            StringBuffer sbuf = new StringBuffer();
                            sbuf.append(AppLog.format(reportForm.viewer.logId, "APPVIEWLIB")).append("[E]" + reportForm.viewer.logPrefix + "[EXPR PARSER] > " + functionNames[73]);
                            AppLog.log(sbuf);
                            sbuf.setLength(0);
                        }
                    }
                } else if (reportGroup.value.equals(functionNames[74])) { // sqrt
                    // sqrt goes through formatNumber: sqrt(16) gives 4 and sqrt(2) keeps its
                    // fraction. sqrt(-1) gives NaN, which formatNumber leaves as it is.
                    try {
                        reportGroup1 = new ReportGroup(3);
                        reportGroup3 = (ReportGroup) objectstack.pop();
                        if ("".equals(reportGroup3.value)) {
                            reportGroup1.value = "";
                        } else {
                            double root = Math.sqrt(Double.valueOf(reportGroup3.value).doubleValue());
                            reportGroup1.value = formatNumber(Double.toString(root));
                        }
                    } catch (Exception e) {
                        if ("".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug) {
                            System.out.println("ExprParser.visit Err " + functionNames[74]);
                        } else if (!"".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug && reportForm.viewer.isWatermarked) {
                            StringBuffer sbuf = new StringBuffer();
                            sbuf.append(AppLog.format(reportForm.viewer.logId, "APPVIEWLIB")).append("[E]" + reportForm.viewer.logPrefix + "[EXPR PARSER] > " + functionNames[74]);
                            AppLog.log(sbuf);
                            sbuf.setLength(0);
                        }
                        reportGroup1.value = "";
                    }
                    objectstack.push(reportGroup1);

                } else if (reportGroup.value.equals(functionNames[55])) { // format
                    // format(type, value, pattern): N formats a number, D a date, S applies a
                    // mask. Any other type returns the value unchanged, as does any failure
                    // inside.
                    try {
                        reportGroup1 = new ReportGroup(2);
                        reportGroup4 = (ReportGroup) objectstack.pop(); // format
                        reportGroup3 = (ReportGroup) objectstack.pop(); // value
                        reportGroup2 = (ReportGroup) objectstack.pop(); // type
                        String srcValue = reportGroup3.value;
                        String dataType = reportGroup2.value;
                        try {
                            if (dataType.equals("N")) // Number
                            {
                                srcValue = app.htmltext.ValueFormatter.formatValue(reportGroup3.value, reportGroup4.value);
                            } else if (dataType.equals("D")) // datetime
                            {
                                if (srcValue.length() == 8) // yyyymmdd  시, 분, 초 파라미터가 없는 경우 8자리 이면  yyyy-mm-dd 로 변경
                                    srcValue = srcValue.substring(0, 4) + "-" + srcValue.substring(4, 6) + "-" + srcValue.substring(6, 8);
                                srcValue = app.htmltext.ValueFormatter.formatDate(srcValue, reportGroup4.value);
                            } else if (dataType.equals("S")) // Mask
                            {
                                srcValue = app.htmltext.ValueFormatter.applyMask(reportGroup3.value, reportGroup4.value);
                            }
                        } catch (Exception e) {
                            srcValue = reportGroup3.value;
                        }
                        reportGroup1.value = srcValue;
                        objectstack.push(reportGroup1);

                    } catch (Exception e) {
                        if ("".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug) {
                            System.out.println("ExprParser.visit Err " + functionNames[55]);
                        } else if (!"".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug && reportForm.viewer.isWatermarked) {
                            StringBuffer sbuf = new StringBuffer();
                            sbuf.append(AppLog.format(reportForm.viewer.logId, "APPVIEWLIB")).append("[E]" + reportForm.viewer.logPrefix + "[EXPR PARSER] > " + functionNames[55]);
                            AppLog.log(sbuf);
                            sbuf.setLength(0);
                        }
                    }
                } else if (reportGroup.value.equals(functionNames[56])) { // firstValue()
                    // firstValue and lastValue push the component's text as type 15 without
                    // formatNumber, so a numeric result keeps its written form.
                    try {
                        reportGroup1 = new ReportGroup(15);
                        reportGroup1.value = aggregate(reportForm, reportGroup.nextChild(reportGroup.childCursor()), itemName, 6);
                        objectstack.push(reportGroup1);
                    } catch (Exception e) {
                        if ("".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug) {
                            System.out.println("ExprParser.visit Err " + functionNames[56]);
                        } else if (!"".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug && reportForm.viewer.isWatermarked) {
                            StringBuffer sbuf = new StringBuffer();
                            sbuf.append(AppLog.format(reportForm.viewer.logId, "APPVIEWLIB")).append("[E]" + reportForm.viewer.logPrefix + "[EXPR PARSER] > " + functionNames[56]);
                            AppLog.log(sbuf);
                            sbuf.setLength(0);
                        }
                    }
                } else if (reportGroup.value.equals(functionNames[57])) { // lastValue()
                    try {
                        reportGroup1 = new ReportGroup(15);
                        reportGroup1.value = aggregate(reportForm, reportGroup.nextChild(reportGroup.childCursor()), itemName, 7);
                        objectstack.push(reportGroup1);
                    } catch (Exception e) {
                        if ("".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug) {
                            System.out.println("ExprParser.visit Err " + functionNames[57]);
                        } else if (!"".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug && reportForm.viewer.isWatermarked) {
                            StringBuffer sbuf = new StringBuffer();
                            sbuf.append(AppLog.format(reportForm.viewer.logId, "APPVIEWLIB")).append("[E]" + reportForm.viewer.logPrefix + "[EXPR PARSER] > " + functionNames[57]);
                            AppLog.log(sbuf);
                            sbuf.setLength(0);
                        }
                    }
                } else if (reportGroup.value.equals(functionNames[59])) { // getValue(:name, seq)
                    // getValue(name, seq): for a crosstab both arguments are parsed as ints and
                    // passed as cell coordinates; for data components and tables, name stays text
                    // and seq is the int index.
                    try {
                        reportGroup3 = (ReportGroup) objectstack.pop(); // seq
                        reportGroup2 = (ReportGroup) objectstack.pop(); // name
                        reportGroup1 = new ReportGroup(15);
                        if (itemName.equals("CROSSTAB"))
                            reportGroup1.value = ((CrossTabComponent) reportForm.currentItem).getCellValue(Integer.parseInt(reportGroup2.value), Integer.parseInt(reportGroup3.value));
                        else if (itemName.equals("MDC") || itemName.equals("SDC"))
                            reportGroup1.value = ((DataComponent) reportForm.currentItem).getValue(reportForm, reportGroup2.value, Integer.parseInt(reportGroup3.value));
                        else if (itemName.equals("TABLE"))
                            reportGroup1.value = ((ReportSection) reportForm.currentItem).getValue(reportForm, reportGroup2.value, Integer.parseInt(reportGroup3.value));

                        objectstack.push(reportGroup1);
                    } catch (Exception e) {
                        if ("".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug) {
                            System.out.println("ExprParser.visit Err " + functionNames[59]);
                        } else if (!"".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug && reportForm.viewer.isWatermarked) {
                            StringBuffer sbuf = new StringBuffer();
                            sbuf.append(AppLog.format(reportForm.viewer.logId, "APPVIEWLIB")).append("[E]" + reportForm.viewer.logPrefix + "[EXPR PARSER] > " + functionNames[59]);
                            AppLog.log(sbuf);
                            sbuf.setLength(0);
                        }
                        if (itemName.equals("CROSSTAB"))
                            reportGroup1.value = "0";
                    }
                } else if (reportGroup.value.equals(functionNames[60])) { // groupcount2
                    // groupcount2 and grouptotalcount2 pop an evaluated group name and format the
                    // helper's count through formatNumber.
                    try {
                        reportGroup1 = new ReportGroup(3);
                        reportGroup4 = (ReportGroup) objectstack.pop(); // group name
                        reportGroup1.value = formatNumber(groupCount2(reportForm, reportGroup4.value, itemName));
                        objectstack.push(reportGroup1);
                    } catch (Exception e) {
                        if ("".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug) {
                            System.out.println("ExprParser.visit Err " + functionNames[60]);
                        } else if (!"".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug && reportForm.viewer.isWatermarked) {
                            StringBuffer sbuf = new StringBuffer();
                            sbuf.append(AppLog.format(reportForm.viewer.logId, "APPVIEWLIB")).append("[E]" + reportForm.viewer.logPrefix + "[EXPR PARSER] > " + functionNames[60]);
                            AppLog.log(sbuf);
                            sbuf.setLength(0);
                        }
                    }
                } else if (reportGroup.value.equals(functionNames[61])) { // grouptotalcount2
                    try {
                        reportGroup1 = new ReportGroup(3);
                        reportGroup4 = (ReportGroup) objectstack.pop(); // group name
                        reportGroup1.value = formatNumber(groupTotalCount2(reportForm, reportGroup4.value, itemName));
                        objectstack.push(reportGroup1);
                    } catch (Exception e) {
                        if ("".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug) {
                            System.out.println("ExprParser.visit Err " + functionNames[61]);
                        } else if (!"".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug && reportForm.viewer.isWatermarked) {
                            StringBuffer sbuf = new StringBuffer();
                            sbuf.append(AppLog.format(reportForm.viewer.logId, "APPVIEWLIB")).append("[E]" + reportForm.viewer.logPrefix + "[EXPR PARSER] > " + functionNames[61]);
                            AppLog.log(sbuf);
                            sbuf.setLength(0);
                        }
                    }
                } else if (reportGroup.value.equals(functionNames[62])) { // urlencode
                    // urlencode encodes with EUC-KR and utf8encode with UTF-8, both through
                    // URLEncoder, so spaces become '+': urlencode('a b') gives a+b. An unsupported
                    // charset ends in the handler with nothing pushed.
                    try {
                        reportGroup1 = new ReportGroup(2);
                        reportGroup4 = (ReportGroup) objectstack.pop(); // value
                        reportGroup1.value = String.valueOf(URLEncoder.encode(reportGroup4.value, "EUC-KR"));
                        objectstack.push(reportGroup1);
                    } catch (Exception e) {
                        if ("".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug) {
                            System.out.println("ExprParser.visit Err " + functionNames[62]);
                        } else if (!"".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug && reportForm.viewer.isWatermarked) {
                            StringBuffer sbuf = new StringBuffer();
                            sbuf.append(AppLog.format(reportForm.viewer.logId, "APPVIEWLIB")).append("[E]" + reportForm.viewer.logPrefix + "[EXPR PARSER] > " + functionNames[62]);
                            AppLog.log(sbuf);
                            sbuf.setLength(0);
                        }
                    }
                } else if (reportGroup.value.equals(functionNames[63])) { // utf8encode
                    try {
                        reportGroup1 = new ReportGroup(2);
                        reportGroup4 = (ReportGroup) objectstack.pop(); // value
                        reportGroup1.value = String.valueOf(URLEncoder.encode(reportGroup4.value, "UTF-8"));
                        objectstack.push(reportGroup1);
                    } catch (Exception e) {
                        if ("".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug) {
                            System.out.println("ExprParser.visit Err " + functionNames[63]);
                        } else if (!"".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug && reportForm.viewer.isWatermarked) {
                            StringBuffer sbuf = new StringBuffer();
                            sbuf.append(AppLog.format(reportForm.viewer.logId, "APPVIEWLIB")).append("[E]" + reportForm.viewer.logPrefix + "[EXPR PARSER] > " + functionNames[63]);
                            AppLog.log(sbuf);
                            sbuf.setLength(0);
                        }
                    }
                } else if (reportGroup.value.equals(functionNames[64])) { // drmCopyProtect
                    // drmCopyProtect and drmBarcode push empty text, since encoding an empty
                    // string returns it unchanged.
                    try {
                        reportGroup1 = new ReportGroup(2);
                        reportGroup1.value = String.valueOf(URLEncoder.encode("", "UTF-8"));
                        objectstack.push(reportGroup1);
                    } catch (Exception e) {
                        if ("".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug) {
                            System.out.println("ExprParser.visit Err " + functionNames[64]);
                        } else if (!"".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug && reportForm.viewer.isWatermarked) {
                            StringBuffer sbuf = new StringBuffer();
                            sbuf.append(AppLog.format(reportForm.viewer.logId, "APPVIEWLIB")).append("[E]" + reportForm.viewer.logPrefix + "[EXPR PARSER] > " + functionNames[64]);
                            AppLog.log(sbuf);
                            sbuf.setLength(0);
                        }
                    }
                } else if (reportGroup.value.equals(functionNames[65])) { // drmBarcode
                    try {
                        reportGroup1 = new ReportGroup(2);
                        reportGroup1.value = String.valueOf(URLEncoder.encode("", "UTF-8"));
                        objectstack.push(reportGroup1);
                    } catch (Exception e) {
                        if ("".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug) {
                            System.out.println("ExprParser.visit Err " + functionNames[65]);
                        } else if (!"".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug && reportForm.viewer.isWatermarked) {
                            StringBuffer sbuf = new StringBuffer();
                            sbuf.append(AppLog.format(reportForm.viewer.logId, "APPVIEWLIB")).append("[E]" + reportForm.viewer.logPrefix + "[EXPR PARSER] > " + functionNames[65]);
                            AppLog.log(sbuf);
                            sbuf.setLength(0);
                        }
                    }
                } else if (reportGroup.value.equals(functionNames[66])) { // brivovikImage
                    // brivovikImage returns its single argument as it is; with any other count it
                    // pushes empty text.
                    try {
                        reportGroup1 = new ReportGroup(2);
                        if (reportGroup.argCount == 1) {
                            reportGroup1.value = ((ReportGroup) objectstack.pop()).value; // return original value
                            objectstack.push(reportGroup1);
                        } else {
                            reportGroup1.value = String.valueOf(URLEncoder.encode("", "UTF-8"));
                            objectstack.push(reportGroup1);
                        }
                    } catch (Exception e) {
                        if ("".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug) {
                            System.out.println("ExprParser.visit Err " + functionNames[66]);
                        } else if (!"".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug && reportForm.viewer.isWatermarked) {
                            StringBuffer sbuf = new StringBuffer();
                            sbuf.append(AppLog.format(reportForm.viewer.logId, "APPVIEWLIB")).append("[E]" + reportForm.viewer.logPrefix + "[EXPR PARSER] > " + functionNames[66]);
                            AppLog.log(sbuf);
                            sbuf.setLength(0);
                        }
                    }
                } else if (reportGroup.value.equals(functionNames[67])) { // getMetaValue
                    // getMetaValue returns one argument unchanged, or two joined with a comma:
                    // getMetaValue('a', 'b') gives a,b.
                    try {
                        reportGroup1 = new ReportGroup(2);
                        if (reportGroup.argCount == 1) {
                            reportGroup1.value = ((ReportGroup) objectstack.pop()).value;
                            objectstack.push(reportGroup1);
                        } else if (reportGroup.argCount == 2) {
                            reportGroup4 = (ReportGroup) objectstack.pop();
                            reportGroup3 = (ReportGroup) objectstack.pop();
                            reportGroup1.value = reportGroup3.value + "," + reportGroup4.value;
                            objectstack.push(reportGroup1);
                        }
                    } catch (Exception e) {
                        if ("".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug) {
                            System.out.println("ExprParser.visit Err " + functionNames[67]);
                        } else if (!"".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug && reportForm.viewer.isWatermarked) {
                            StringBuffer sbuf = new StringBuffer();
                            sbuf.append(AppLog.format(reportForm.viewer.logId, "APPVIEWLIB")).append("[E]" + reportForm.viewer.logPrefix + "[EXPR PARSER] > " + functionNames[67]);
                            AppLog.log(sbuf);
                            sbuf.setLength(0);
                        }
                    }
                } else if (reportGroup.value.equals(functionNames[75])) { // getMetaValuenls
                    // getMetaValuenls caches results in the form's properties under the name. On
                    // the first request the name is resolved through BlobImageLoader.resolveMeta,
                    // and an empty result caches the name itself. Later requests return the cached
                    // text even when a different second argument is passed, because the key is the
                    // name alone.
                    try {
                        reportGroup1 = new ReportGroup(2);
                        if (reportGroup.argCount == 1) {
                            String pName = ((ReportGroup) objectstack.pop()).value;
                            String filePath = "";
                            String pValue = "";
                            if (!reportForm.getProperties().containsKey(pName)) {
                                BlobImageLoader imageLoader = new BlobImageLoader();

                                filePath = imageLoader.resolveMeta(reportForm.viewer, pName, "");

                                if (filePath.equals("")) {
                                    reportForm.setProperty(pName, pName);
                                    pValue = pName;
                                } else {
                                    reportForm.setProperty(pName, filePath);
                                    pValue = filePath;
                                }
                            } else
                                pValue = (String) reportForm.getProperties().get(pName);

                            reportGroup1.value = pValue;

                            objectstack.push(reportGroup1);
                        } else if (reportGroup.argCount == 2) {
                            String pValue = ((ReportGroup) objectstack.pop()).value;
                            String pName = ((ReportGroup) objectstack.pop()).value;
                            String filePath = "";
                            String pContent = "";
                            if (!reportForm.getProperties().containsKey(pName)) {
                                BlobImageLoader imageLoader = new BlobImageLoader();

                                filePath = imageLoader.resolveMeta(reportForm.viewer, pName, pValue);

                                if (filePath.equals("")) {
                                    reportForm.setProperty(pName, pName);
                                    pContent = pName;
                                } else {
                                    reportForm.setProperty(pName, filePath);
                                    pContent = filePath;
                                }
                            } else
                                pContent = (String) reportForm.getProperties().get(pName);

                            reportGroup1.value = pContent;

                            objectstack.push(reportGroup1);
                        }
                    } catch (Exception e) {
                        if ("".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug) {
                            System.out.println("ExprParser.visit Err " + functionNames[75]);
                        } else if (!"".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug && reportForm.viewer.isWatermarked) {
                            StringBuffer sbuf = new StringBuffer();
                            sbuf.append(AppLog.format(reportForm.viewer.logId, "APPVIEWLIB")).append("[E]" + reportForm.viewer.logPrefix + "[EXPR PARSER] > " + functionNames[75]);
                            AppLog.log(sbuf);
                            sbuf.setLength(0);
                        }
                    }
                }
                // A function name with no matching case, such as a misspelled or upper-case name,
                // pushes nothing.
                break;
            // Literals push a new node with the same type and value rather than the tree node
            // itself.
            case 2:
                reportGroup1 = new ReportGroup(2);
                reportGroup1.value = reportGroup.value;
                objectstack.push(reportGroup1);
                break;
            case 3:
                reportGroup1 = new ReportGroup(3);
                reportGroup1.value = reportGroup.value;
                objectstack.push(reportGroup1);
                break;
            case 4:
                // Field reference, looked up by the component that itemName selects. For a chart, an
                // empty lookup result falls back to reportForm.prefix.
                reportGroup1 = new ReportGroup(15);
                if (itemName.equals("MDC") || itemName.equals("SDC"))
                    reportGroup1.value = ((DataComponent) reportForm.currentItem).getValue(reportForm, reportGroup.value);
                else if (itemName.equals("CROSSTAB"))
                    reportGroup1.value = ((CrossTabComponent) reportForm.currentItem).getValue(reportForm, reportGroup.value);
                else if (itemName.equals("TABLE"))
                    reportGroup1.value = ((ReportSection) reportForm.currentItem).getValue(reportForm, reportGroup.value);
                else if (itemName.equals("CHART")) {
                    ChartComponent chart = ((PageSection) reportForm.currentItem).getChart();
                    String seriesName = "";
                    String categoryName = "";
                    // For charts the lookup gets the selected series name (empty when none is
                    // selected), the category label at the column index and, while a series is
                    // selected, the data cell at row, series and column.
                    int sel_index = chart.getSelectedIndex();
                    if (sel_index != -1 && chart.getSeriesNames() != null && chart.getSeriesNames().length > 0) {
                        seriesName = chart.getSeriesNames()[sel_index];
                    }
                    int col_index = chart.getColIndex();
                    if (chart.getLabels() != null && chart.getLabels().length > 0) {
                        categoryName = chart.getLabels()[col_index];
                    }

                    String dataValue = "";
                    if (sel_index != -1) {
                        dataValue = chart.getDataValues()[chart.getRowIndex()][sel_index][col_index];
                    }
                    String value = ((PageSection) reportForm.currentItem).getValue(reportForm, reportGroup.value, categoryName, seriesName, dataValue);
                    if (value.equals(""))
                        reportGroup1.value = reportForm.prefix;
                    else
                        reportGroup1.value = value;
                } else if (itemName.equals("BC"))
                    reportGroup1.value = ((ReportContainer) reportForm.currentItem).getValue(reportForm, reportGroup.value);

                objectstack.push(reportGroup1);
                break;
            case 5: // image source "name#value"
                reportGroup1 = new ReportGroup(15);
                // parse's ':[M' branch is the only place that builds type 5 nodes, and it puts a
                // '#' into the value. The text before the first '#' and the text after it are
                // passed to BlobImageLoader.resolve, and the result is pushed as text via
                // toString.
                i = reportGroup.value.indexOf('#');
                reportGroup1.value = new BlobImageLoader().resolve(reportForm, reportGroup.value.substring(0, i), reportGroup.value.substring(i + 1)).toString();
                objectstack.push(reportGroup1);
                break;
            // Type 6, from ':[A' in parse, reads the name from reportForm.getValues().
            case 6:
                reportGroup1 = new ReportGroup(15);
                reportGroup1.value = reportForm.getValues().getValue(reportGroup.value);
                objectstack.push(reportGroup1);
                break;
            // Type 7, from ':[C' in parse, reads the name as a viewer property.
            case 7:
                reportGroup1 = new ReportGroup(15);
                reportGroup1.value = reportForm.viewer.properties.getProperty(reportGroup.value);
                objectstack.push(reportGroup1);
                break;
            // Type 8, from ':[I' in parse, asks the item's component for the name prefixed with
            // '[I]', using the same item dispatch as type 4.
            case 8:
                reportGroup1 = new ReportGroup(15);
                if (itemName.equals("MDC") || itemName.equals("SDC"))
                    reportGroup1.value = ((DataComponent) reportForm.currentItem).getValue(reportForm, "[I]" + reportGroup.value);
                else if (itemName.equals("CROSSTAB"))
                    reportGroup1.value = ((CrossTabComponent) reportForm.currentItem).getValue(reportForm, "[I]" + reportGroup.value);
                else if (itemName.equals("TABLE"))
                    reportGroup1.value = ((ReportSection) reportForm.currentItem).getValue(reportForm, "[I]" + reportGroup.value);
                else if (itemName.equals("CHART"))
                    reportGroup1.value = ((PageSection) reportForm.currentItem).getValue(reportForm, "[I]" + reportGroup.value);
                else if (itemName.equals("BC"))
                    reportGroup1.value = ((ReportContainer) reportForm.currentItem).getValue(reportForm, "[I]" + reportGroup.value);
                objectstack.push(reportGroup1);
                break;
            // Binary operators: the two results are popped, then the operator chooses numeric or
            // text evaluation for arithmetic and comparisons, or boolean evaluation for '&&' and
            // '||'.
            case 11:
                try {
                    reportGroup4 = (ReportGroup) objectstack.pop(); // right operand
                    reportGroup3 = (ReportGroup) objectstack.pop(); // left operand
                    if (!reportGroup.value.equals(operatorOps[4]) && !reportGroup.value.equals(operatorOps[5])) {
                        try {
                            // Numbers are used only when neither operand is type 2 text, neither
                            // carries argCount -1, and both parse as doubles. Otherwise numeric is
                            // false and the arithmetic operators concatenate the texts, so 'a' -
                            // 'b' gives ab and '3' + 4 gives 34.
                            if (reportGroup3.argCount != -1 && reportGroup4.argCount != -1 && reportGroup3.type != 2 && reportGroup4.type != 2) {
                                numeric = true;
                                leftNumber = Double.valueOf(reportGroup3.value).doubleValue();
                                rightNumber = Double.valueOf(reportGroup4.value).doubleValue();
                            } else {
                                numeric = false;
                                leftNumber = 0;
                                rightNumber = 0;
                            }
                        } catch (Exception e) {
                            numeric = false;
                            leftNumber = 0;
                            rightNumber = 0;
                        }
                    } else {
                        // Boolean.valueOf accepts 'true' in any case, and everything else is
                        // false. Both sides were evaluated before this point, so there is no
                        // short-circuit.
                        left = Boolean.valueOf(reportGroup3.value).booleanValue();
                        right = Boolean.valueOf(reportGroup4.value).booleanValue();
                    }
                    if (reportGroup.value.equals(operatorOps[0])) {
                        if (numeric) {
                            // '+' adds plain doubles, so 0.1 + 0.2 gives 0.30000000000000004,
                            // while '-' and '*' go through BigDecimal.
                            double sum = leftNumber + rightNumber;
                            reportGroup1 = new ReportGroup(3);
                            reportGroup1.value = Double.toString(sum);
                        } else {
                            reportGroup1 = new ReportGroup(2);
                            reportGroup1.value = reportGroup3.value + reportGroup4.value;
                            // A concatenation whose left text is just '-' or '+' is marked with
                            // argCount -1, which keeps it out of numeric evaluation in an
                            // enclosing operator.
                            if (reportGroup3.value.equals("-") || reportGroup3.value.equals("+")) {
                                reportGroup1.argCount = -1;
                            }
                        }
                    } else if (reportGroup.value.equals(operatorOps[1])) {
                        if (numeric) {
                            // Each double is converted through its shortest decimal text before
                            // subtracting, so 0.3 - 0.1 gives exactly 0.2.
                            BigDecimal decimal = new BigDecimal(Double.toString(leftNumber))
                                    .subtract(new BigDecimal(Double.toString(rightNumber)));
                            reportGroup1 = new ReportGroup(3);
                            reportGroup1.value = decimal.toString();
                        } else {
                            reportGroup1 = new ReportGroup(2);
                            reportGroup1.value = reportGroup3.value + reportGroup4.value;
                        }
                    } else if (reportGroup.value.equals(operatorOps[2])) {
                        if (numeric) {
                            // The product keeps the summed decimal scale: 1.1 * 3 is 1.1 × 3.0 =
                            // 3.30, which the final step leaves as 3.30 because it is not whole,
                            // while 2 * 3 gives 6.00 and becomes 6.
                            BigDecimal decimal = new BigDecimal(new Double(leftNumber).toString())
                                    .multiply(new BigDecimal(new Double(rightNumber).toString()));
                            reportGroup1 = new ReportGroup(3);
                            reportGroup1.value = decimal.toString();
                        } else {
                            reportGroup1 = new ReportGroup(2);
                            reportGroup1.value = reportGroup3.value + reportGroup4.value;
                        }
                    } else if (reportGroup.value.equals(operatorOps[3])) {
                        // Division by zero gives 0 instead of an error: 5 / 0 yields 0.0, shown as
                        // 0. 7 / 2 gives 3.5.
                        if (numeric) {
                            double quotient = 0.0;
                            if (rightNumber != 0.0) {
                                quotient = leftNumber / rightNumber;
                            }
                            reportGroup1 = new ReportGroup(3);
                            reportGroup1.value = Double.toString(quotient);
                        } else {
                            reportGroup1 = new ReportGroup(2);
                            reportGroup1.value = reportGroup3.value + reportGroup4.value;
                        }
                    } else if (reportGroup.value.equals(operatorOps[4])) {
                        reportGroup1 = new ReportGroup(13);
                        reportGroup1.value = Boolean.valueOf(left && right).toString();
                    } else if (reportGroup.value.equals(operatorOps[5])) {
                        reportGroup1 = new ReportGroup(13);
                        reportGroup1.value = Boolean.valueOf(left || right).toString();
                    } else if (reportGroup.value.equals(comparatorOps[0])) {
                        // Comparisons give 'true' or 'false' as type 13. Text falls back to
                        // String.compareTo, which orders by character codes: quoted '10' < '9' is
                        // true, while the numbers 10 < 9 give false.
                        reportGroup1 = new ReportGroup(13);
                        reportGroup1.value = "false";
                        if (numeric) {
                            if (leftNumber != rightNumber) {
                                reportGroup1.value = "true";
                            }
                        } else if (!reportGroup3.value.equals(reportGroup4.value)) {
                            reportGroup1.value = "true";
                        }
                    } else if (reportGroup.value.equals(comparatorOps[1])) {
                        reportGroup1 = new ReportGroup(13);
                        reportGroup1.value = "false";
                        if (numeric) {
                            if (leftNumber <= rightNumber) {
                                reportGroup1.value = "true";
                            }
                        } else if (reportGroup3.value.compareTo(reportGroup4.value) <= 0) {
                            reportGroup1.value = "true";
                        }
                    } else if (reportGroup.value.equals(comparatorOps[2])) {
                        reportGroup1 = new ReportGroup(13);
                        reportGroup1.value = "false";
                        if (numeric) {
                            if (leftNumber >= rightNumber) {
                                reportGroup1.value = "true";
                            }
                        } else if (reportGroup3.value.compareTo(reportGroup4.value) >= 0) {
                            reportGroup1.value = "true";
                        }
                    } else if (reportGroup.value.equals(comparatorOps[3])) {
                        reportGroup1 = new ReportGroup(13);
                        reportGroup1.value = "false";
                        if (numeric) {
                            if (leftNumber < rightNumber) {
                                reportGroup1.value = "true";
                            }
                        } else if (reportGroup3.value.compareTo(reportGroup4.value) < 0) {
                            reportGroup1.value = "true";
                        }
                    } else if (reportGroup.value.equals(comparatorOps[4])) {
                        reportGroup1 = new ReportGroup(13);
                        reportGroup1.value = "false";
                        if (numeric) {
                            if (leftNumber == rightNumber) {
                                reportGroup1.value = "true";
                            }
                        } else if (reportGroup3.value.equals(reportGroup4.value)) {
                            reportGroup1.value = "true";
                        }
                    } else if (reportGroup.value.equals(comparatorOps[5])) {
                        reportGroup1 = new ReportGroup(13);
                        reportGroup1.value = "false";
                        if (numeric) {
                            if (leftNumber > rightNumber) {
                                reportGroup1.value = "true";
                            }
                        } else if (reportGroup3.value.compareTo(reportGroup4.value) > 0) {
                            reportGroup1.value = "true";
                        }
                    }
                    // Whole numeric results lose their fraction: 2.5 + 2.5 gives 5.0 and is pushed
                    // as 5.
                    if (reportGroup1.type == 3) {
                        double doubleValue = Double.valueOf(reportGroup1.value).doubleValue();
                        if (doubleValue - (int) doubleValue == 0.0) {
                            reportGroup1.value = Integer.toString((int) doubleValue);
                        }
                    }
                    objectstack.push(reportGroup1);
                } catch (Exception e) {
                    // On failure nothing is pushed for this operator.
                    if ("".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug) {
                        System.out.println("ExprParser.visit Err OPERATOR");
                    } else if (!"".equals(reportForm.viewer.logId) && reportForm.viewer.isDebug && reportForm.viewer.isWatermarked) {
                        StringBuffer sbuf = new StringBuffer();
                        sbuf.append(AppLog.format(reportForm.viewer.logId, "APPVIEWLIB")).append("[E]" + reportForm.viewer.logPrefix + "[EXPR PARSER] > OPERATOR");
                        AppLog.log(sbuf);
                        sbuf.setLength(0);
                    }
                }
                break;
            // Boolean literals are copied like the other literals.
            case 13:
                reportGroup1 = new ReportGroup(13);
                reportGroup1.value = reportGroup.value;
                objectstack.push(reportGroup1);
                break;
            // Any other type pushes nothing.
            default:
                break;
        }
    }

    /**
     * Drops a zero fraction by comparing the value with its int cast: 12.0 becomes 12, and 12.5
     * stays. Text that does not parse, including empty text, prints a message and is returned
     * unchanged. Values beyond the int range never equal their cast and keep their text.
     */
    private static String formatNumber(String s) {
        try {
            // xxx.00 중 xxx, 즉 변환된 정수값이 정수부분의 전체를 의미할 경우에는 뒤의 .00은 무시함. Integer.toString() 처리 필요
            if ((Double.valueOf(s).doubleValue() - (int) Double.valueOf(s).doubleValue()) == 0) {
                s = Integer.toString((int) Double.valueOf(s).doubleValue());
            }
        } catch (Exception e) {
            System.out.println("Exception : NumberFormat");
        }
        return s;
    }

    /**
     * Builds the local time as yyyy-MM-dd HH:mm:ss from Calendar.getInstance(), padding month,
     * day, hour, minute and second to two digits; MONTH is zero-based, hence the +1.
     */
    public final static String currentDateTime(ReportForm reportForm) {
        String s = "";
        Calendar calendar = Calendar.getInstance();
        String month = calendar.get(Calendar.MONTH) + 1 >= 10 ? String.valueOf(new Integer(calendar.get(Calendar.MONTH) + 1)) : String.valueOf(("0" + new Integer(calendar.get(Calendar.MONTH) + 1)));
        String day = calendar.get(Calendar.DAY_OF_MONTH) >= 10 ? String.valueOf(new Integer(calendar.get(Calendar.DAY_OF_MONTH))) : String.valueOf(("0" + new Integer(calendar.get(Calendar.DAY_OF_MONTH))));
        String hour = calendar.get(Calendar.HOUR_OF_DAY) >= 10 ? String.valueOf(new Integer(calendar.get(Calendar.HOUR_OF_DAY))) : String.valueOf(("0" + new Integer(calendar.get(Calendar.HOUR_OF_DAY))));
        String minute = calendar.get(Calendar.MINUTE) >= 10 ? String.valueOf(new Integer(calendar.get(Calendar.MINUTE))) : String.valueOf(("0" + new Integer(calendar.get(Calendar.MINUTE))));
        String second = calendar.get(Calendar.SECOND) >= 10 ? String.valueOf(new Integer(calendar.get(Calendar.SECOND))) : String.valueOf(("0" + new Integer(calendar.get(Calendar.SECOND))));
        return calendar.get(Calendar.YEAR) + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second;
    }

    /**
     * Each helper below dispatches on the item name from evaluateNode and casts currentItem to the
     * matching component. Names it does not handle give 0, and where charts are handled they give
     * reportForm.prefix. pagesum calls format on data components and pageSum on tables.
     */
    private static String pageSum(ReportForm reportForm, ReportGroup reportGroup, String itemName) {
        String value = "";
        if (itemName.equals("MDC") || itemName.equals("SDC"))
            value = ((DataComponent) reportForm.currentItem).format(reportForm, reportGroup);
        else if (itemName.equals("TABLE"))
            value = ((ReportSection) reportForm.currentItem).pageSum(reportForm, reportGroup);
        else if (itemName.equals("CHART"))
            value = reportForm.prefix;
        else
            value = "0";
        return value;
    }

    /**
     * Only data components and tables are handled; both receive the group name, the argument
     * subtree, the code and false.
     */
    private static String groupAccumSum(ReportForm reportForm, String groupName, ReportGroup symbolName, String itemName, int loopCount) {
        String value = "";
        if (itemName.equals("MDC") || itemName.equals("SDC"))
            value = ((DataComponent) reportForm.currentItem).evaluateNamedText(reportForm, groupName, symbolName, loopCount, false);
        else if (itemName.equals("TABLE"))
            value = ((ReportSection) reportForm.currentItem).groupAggregate(reportForm, groupName, symbolName, loopCount, false);
        else
            value = "0";
        return value;
    }

    /**
     * Code 8 (accumsum) takes a separate call on data components and tables, evaluateText or
     * valueAt, instead of their ordinary aggregate method; crosstabs take every code through
     * evaluateAggregate.
     */
    private static String aggregate(ReportForm reportForm, ReportGroup reportGroup, String itemName, int loopCount) {
        String value = "";
        if (itemName.equals("MDC") || itemName.equals("SDC")) {
            if (loopCount == 8)
                value = ((DataComponent) reportForm.currentItem).evaluateText(reportForm, reportGroup, loopCount, false);
            else
                value = ((DataComponent) reportForm.currentItem).calcAggregateDefault(reportForm, reportGroup, loopCount);
        } else if (itemName.equals("CROSSTAB"))
            value = ((CrossTabComponent) reportForm.currentItem).evaluateAggregate(reportForm, reportGroup, loopCount);
        else if (itemName.equals("TABLE")) {
            if (loopCount == 8)
                value = ((ReportSection) reportForm.currentItem).valueAt(reportForm, reportGroup, loopCount, false);
            else
                value = ((ReportSection) reportForm.currentItem).aggregate(reportForm, reportGroup, loopCount);
        } else if (itemName.equals("CHART"))
            value = reportForm.prefix;
        else
            value = "0";
        return value;
    }

    /**
     * groupcount also covers the VMDC and VSDC items through ReportDataComponent.
     */
    private static String groupCount(ReportForm reportForm, String name, String itemName) {
        String value = "";
        if (itemName.equals("MDC") || itemName.equals("SDC"))
            value = ((DataComponent) reportForm.currentItem).countRowsByName(reportForm, name);
        else if (itemName.equals("VMDC") || itemName.equals("VSDC"))
            value = ((ReportDataComponent) reportForm.currentItem).aggregateByKey(reportForm, name);
        else if (itemName.equals("TABLE"))
            value = ((ReportSection) reportForm.currentItem).countGroup(reportForm, name);
        else
            value = "0";
        return value;
    }

    /**
     * grouptotalcount passes true as the third argument to resolveText on both component kinds.
     */
    private static String groupTotal(ReportForm reportForm, String name, String itemName) {
        String value = "";
        if (itemName.equals("MDC") || itemName.equals("SDC"))
            value = ((DataComponent) reportForm.currentItem).resolveText(reportForm, name, true);
        else if (itemName.equals("TABLE"))
            value = ((ReportSection) reportForm.currentItem).resolveText(reportForm, name, true);
        else
            value = "0";
        return value;
    }

    /**
     * groupcount2 dispatches like groupCount but calls countBetweenByName, countGroupByName and
     * groupCount.
     */
    private static String groupCount2(ReportForm reportForm, String groupName, String itemName) {
        String value = "";
        if (itemName.equals("MDC") || itemName.equals("SDC"))
            value = ((DataComponent) reportForm.currentItem).countBetweenByName(reportForm, groupName);
        else if (itemName.equals("VMDC") || itemName.equals("VSDC"))
            value = ((ReportDataComponent) reportForm.currentItem).countGroupByName(reportForm, groupName);
        else if (itemName.equals("TABLE"))
            value = ((ReportSection) reportForm.currentItem).groupCount(reportForm, groupName);
        else
            value = "0";
        return value;
    }

    /**
     * grouptotalcount2 handles data components and tables only, passing true as the third
     * argument.
     */
    private static String groupTotalCount2(ReportForm reportForm, String name, String itemName) {
        String value = "";
        if (itemName.equals("MDC") || itemName.equals("SDC"))
            value = ((DataComponent) reportForm.currentItem).resolveValue(reportForm, name, true);
        else if (itemName.equals("TABLE"))
            value = ((ReportSection) reportForm.currentItem).groupTotal(reportForm, name, true);
        else
            value = "0";
        return value;
    }

    /**
     * Only totalcount calls this private helper in this class, always with code 2.
     */
    private static String totalPageValue(ReportForm reportForm, ReportGroup reportGroup, String itemName, int loopCount) {
        String value = "";
        if (itemName.equals("MDC") || itemName.equals("SDC"))
            value = ((DataComponent) reportForm.currentItem).evaluateField(reportForm, reportGroup, loopCount, true);
        else if (itemName.equals("CROSSTAB"))
            value = ((CrossTabComponent) reportForm.currentItem).evaluateAggregate(reportForm, reportGroup, loopCount);
        else if (itemName.equals("TABLE"))
            value = ((ReportSection) reportForm.currentItem).aggregateTotal(reportForm, reportGroup, loopCount, true);
        else if (itemName.equals("CHART"))
            value = reportForm.prefix;
        else
            value = "0";
        return value;
    }

    /**
     * Returns 0 unless the item is a data component, or a table that has a lookup.
     */
    public final static String groupPage(ReportForm reportForm, String name, String itemName) {
        String value = "0";
        if (itemName.equals("MDC") || itemName.equals("SDC")) {
            value = String.valueOf(((DataComponent) reportForm.currentItem).getColumnIndex(reportForm, name));
        } else if (itemName.equals("TABLE")) {
            ReportSection reportSection = (ReportSection) reportForm.currentItem;
            if (reportSection.getLookup() != null) {
                value = String.valueOf(reportSection.getLookup().indexOfItem(reportForm, name));
            }
        }
        return value;
    }

    /**
     * Same dispatch as groupPage, using findColumn and pageCountOf.
     */
    public final static String groupTotalPage(ReportForm reportForm, String name, String itemName) {
        String value = "0";
        if (itemName.equals("MDC") || itemName.equals("SDC")) {
            value = String.valueOf(((DataComponent) reportForm.currentItem).findColumn(reportForm, name));
        } else if (itemName.equals("TABLE")) {
            ReportSection reportSection = (ReportSection) reportForm.currentItem;
            if (reportSection.getLookup() != null) {
                value = String.valueOf(reportSection.getLookup().pageCountOf(reportForm, name));
            }
        }
        return value;
    }

    /**
     * 'this' evaluates to the form's prefix text, the same field that the chart branches of the
     * helpers return.
     */
    public final static String thisValue(ReportForm reportForm) {
        return reportForm.prefix;
    }

}
