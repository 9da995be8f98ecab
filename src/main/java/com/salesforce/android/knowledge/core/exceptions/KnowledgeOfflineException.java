/*
 * Marks offline failures for the knowledge feature; it adds nothing to OfflineException.
 */
package com.salesforce.android.knowledge.core.exceptions;

import com.salesforce.android.service.common.fetchsave.exceptions.OfflineException;

public class KnowledgeOfflineException extends OfflineException {
}
