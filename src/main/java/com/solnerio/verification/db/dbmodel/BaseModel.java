/*
 * Serializable root type that every model class shown here extends.
 */
package com.solnerio.verification.db.dbmodel;

import java.io.Serializable;

public class BaseModel implements Serializable{
}
