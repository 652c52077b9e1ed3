/*
 * Represents a catalog, database or table in the data lake as a catalog instance id plus optional
 * lower-cased database and table names. It is built either through the builder or by parsing a
 * JSON object whose keys match the Jackson annotations. build() rejects a blank catalog id and
 * turns blank names into null, so the kind getResourceType reports depends only on which names are
 * non-blank. Equality and hashing compare all three fields and handle nulls, so two resources that
 * differ only in the case of their database or table name are equal.
 */
package com.aliyun.datalake.common;

import com.aliyun.datalake.common.exception.InvalidCredentialsException;
import com.aliyun.datalake.core.DlfResourceType;
import com.aliyun.datalake.external.com.fasterxml.jackson.annotation.JsonIgnore;
import com.aliyun.datalake.external.com.fasterxml.jackson.annotation.JsonProperty;
import com.aliyun.datalake.external.com.fasterxml.jackson.databind.JsonNode;
import com.aliyun.datalake.external.com.fasterxml.jackson.databind.ObjectMapper;
import com.aliyun.datalake.external.org.apache.commons.lang.StringUtils;
import com.aliyun.datalake.external.org.slf4j.Logger;
import com.aliyun.datalake.external.org.slf4j.LoggerFactory;

import java.io.Serializable;

/**
 * DataLake resource identifier.
 */
public class DlfResource implements Serializable {

	private static final Logger LOG = LoggerFactory.getLogger(DlfResource.class);
	private static final long serialVersionUID = 5462970364732867135L;

	@JsonProperty("CatalogInstanceId")
	private String catalogInstanceId;
	@JsonProperty("DatabaseName")
	private String databaseName;
	@JsonProperty("TableName")
	private String tableName;

	public String getCatalogInstanceId() {
		return catalogInstanceId;
	}

	public String getDatabaseName() {
		return databaseName;
	}

	public String getTableName() {
		return tableName;
	}

	@Override
	public int hashCode() {
		// Joins the three fields with dots, and a null field contributes the text "null"; equal
		// resources always yield the same string, which keeps this consistent with equals.
		return (catalogInstanceId + "." + databaseName + "." + tableName).hashCode();
	}

	@Override
	public boolean equals(Object other) {
		if (other == null) {
			return false;
		}
		if (other instanceof DlfResource) {
			DlfResource otherResource = (DlfResource) other;
			// StringUtils.equals treats two nulls as equal and null versus non-null as unequal, so
			// a database-level resource, whose tableName is null, never equals a table-level one.
			return StringUtils.equals(catalogInstanceId, otherResource.catalogInstanceId)
					&& StringUtils.equals(databaseName, otherResource.databaseName)
					&& StringUtils.equals(tableName, otherResource.tableName);
		} else {
			return false;
		}
	}

	@JsonIgnore
	public DlfResourceType getResourceType() {
		// Checks run from most to least specific, so a non-blank table name gives TABLE even when
		// the database name is null; for example CatalogInstanceId "c" with DatabaseName "db" and
		// no TableName gives DATABASE, and a catalog id alone gives CATALOG.
		if (StringUtils.isNotBlank(tableName)) {
			return DlfResourceType.TABLE;
		} else if (StringUtils.isNotBlank(databaseName)) {
			return DlfResourceType.DATABASE;
		} else {
			return DlfResourceType.CATALOG;
		}
	}

	@Override
	public String toString() {
		return "DlfResource{" +
				"catalogInstanceId='" + catalogInstanceId + '\'' +
				", databaseName='" + databaseName + '\'' +
				", tableName='" + tableName + '\'' +
				'}';
	}

	/**
	 * Only the three known keys are read; other keys are ignored. A missing key, or one whose value
	 * is null, leaves that field null.
	 */
	public static DlfResource fromJson(String resourceJson) {
		try {
			ObjectMapper mapper = new ObjectMapper();

			JsonNode root = mapper.readTree(resourceJson);

			Builder builder = DlfResource.builder();

			// hasNonNull skips both absent keys and explicit JSON nulls, and asText turns a
			// non-string value such as a number into its text; names pass through the builder
			// setters, so they are lower-cased here.
			if (root.hasNonNull("CatalogInstanceId")) {
				builder.catalogInstanceId(root.get("CatalogInstanceId").asText());
			}

			if (root.hasNonNull("DatabaseName")) {
				builder.databaseName(root.get("DatabaseName").asText());
			}

			if (root.hasNonNull("TableName")) {
				builder.tableName(root.get("TableName").asText());
			}

			// build() throws IllegalArgumentException when CatalogInstanceId is missing or blank,
			// and the catch below turns that, like any parse error, into
			// InvalidCredentialsException.
			return builder.build();
		} catch (Exception e) {
			LOG.error("Error parsing resource json ", e);
			throw new InvalidCredentialsException("Error parsing resource json ", e);
		}
	}

	public static Builder builder() {
		return new Builder();
	}

	/**
	 * Fills a single DlfResource in place; the setters return the builder for chaining, and
	 * build() validates that same instance and returns it.
	 */
	public static final class Builder {

		private DlfResource resource;

		private Builder() {
			resource = new DlfResource();
		}

		public Builder catalogInstanceId(String catalogInstanceId) {
			resource.catalogInstanceId = catalogInstanceId;
			return this;
		}

		public Builder databaseName(String databaseName) {
			if (databaseName != null) {
				// Lower-casing the database and table names makes equals and hashCode
				// case-insensitive for them, while the catalog id keeps its case.
				resource.databaseName = databaseName.toLowerCase();
			} else {
				resource.databaseName = null;
			}
			return this;
		}

		public Builder tableName(String tableName) {
			if (tableName != null) {
				resource.tableName = tableName.toLowerCase();
			} else {
				resource.tableName = null;
			}
			return this;
		}

		public DlfResource build() {
			if (StringUtils.isBlank(resource.getCatalogInstanceId())) {
				throw new IllegalArgumentException("catalogInstanceId is blank");
			}

			// Blank names such as "" or spaces become null, so getResourceType and equals treat
			// them the same as absent ones.
			if (StringUtils.isBlank(resource.getDatabaseName())) {
				resource.databaseName = null;
			}

			if (StringUtils.isBlank(resource.getTableName())) {
				resource.tableName = null;
			}

			return resource;
		}
	}

}
