/*
 * Three constants, ALL, INCOMING and NONE, with no behaviour of their own.
 */
package norterex;

public enum HistoryScope {

    ALL,

    INCOMING,

    NONE
}
