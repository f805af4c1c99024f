package oracle.sysman.emo.adm.schema;

/**
 * The root of the SQL lists of schema objects: each object type's list holds its statements as
 * constants.
 */
public class SchemaSQLList
{
}
