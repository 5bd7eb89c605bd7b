/*
 * Three kinds of change: a modification, an addition or a deletion.
 */
package norterex;

enum ChangeType2
{
    CHANGE, ADDITION, DELETION
}
