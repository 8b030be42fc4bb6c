/*
 * Manages seal records through SealMapper, and every method is tagged with the bidbDataSource data
 * source name. The two single-seal reads replace the UPLOAD_IMG column with text produced by
 * ClobToString. If that conversion throws SQLException or IOException, they print the stack trace
 * and rethrow it as an IllegalStateException. validateSealName turns the mapper's count into a
 * boolean.
 */
package com.velnenia.service.bi.olap.report;

import com.velnenia.mapper.bi.olap.report.SealMapper;
import com.x3platform.data.DataSourceName;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import java.sql.Clob;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SealService {

	@Autowired
	private SealMapper sealMapper;

	@DataSourceName("bidbDataSource")
	public List getSealList(Map map) {

		return sealMapper.getSealList(map);
	}

	@DataSourceName("bidbDataSource")
	public void saveSeal(Map map) {

		sealMapper.saveSeal(map);
	}

	@DataSourceName("bidbDataSource")
	public void delSealById(Map map) {

		sealMapper.delSealById(map);
	}

	@DataSourceName("bidbDataSource")
	public void delSeals(Map map) {

		sealMapper.delSeals(map);
	}

	@DataSourceName("bidbDataSource")
	public void updateSeal(Map map) {

		sealMapper.updateSeal(map);
	}

	@DataSourceName("bidbDataSource")
	public Map getSealImg(Map map) {

		Map entity = sealMapper.getSealImg(map);

		try {
			// UPLOAD_IMG becomes its text, or null when the value is not a CLOB. A read error
			// fails the call; an unknown seal gives null.
			if (entity != null) {
				entity.put("UPLOAD_IMG", ClobToString(entity.get("UPLOAD_IMG")));
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}

		return entity;
	}

	@DataSourceName("bidbDataSource")
	public Map getSealInfoById(Map map) {

		Map entity = sealMapper.getSealInfoById(map);

		try {
			if (entity != null) {
				// Same UPLOAD_IMG conversion and error handling as getSealImg, applied to the row
				// from getSealInfoById.
				entity.put("UPLOAD_IMG", ClobToString(entity.get("UPLOAD_IMG")));
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}

		return entity;
	}

	@DataSourceName("bidbDataSource")
	public boolean validateSealName(Map map) {

		Integer isExist = sealMapper.validateSealName(map);

		// Any count above zero gives true, e.g. 2 gives true and 0 gives false; a null count
		// throws NullPointerException on unboxing.
		return isExist > 0 ? true : false;
	}

	/**
	 * Reads line by line and joins without line breaks, so "ab\ncd" becomes "abcd". Returns null
	 * for null or for any value that is not a java.sql.Clob.
	 */
	private String ClobToString(Object o) throws SQLException, IOException {
		String reString = null;

		if (o instanceof Clob) {

			Clob sc = (Clob) o;
			// try-with-resources closes the BufferedReader and the character stream even when
			// readLine throws.
			try (Reader is = sc.getCharacterStream(); BufferedReader br = new BufferedReader(is)) {
				String s = br.readLine();
				StringBuffer sb = new StringBuffer();
				while (s != null) {
					sb.append(s);
					s = br.readLine();
				}

				// An empty CLOB yields "" rather than null, since the buffer exists before the
				// first read returns null.
				reString = sb.toString();
			}
		}

		return reString;
	}
}
