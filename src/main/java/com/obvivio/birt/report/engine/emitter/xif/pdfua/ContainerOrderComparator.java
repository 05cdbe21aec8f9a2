package com.obvivio.birt.report.engine.emitter.xif.pdfua;

import java.util.Comparator;

/*************************************************************************************
 * pdf Container Comparator 
 * 
 *************************************************************************************/

public class ContainerOrderComparator implements Comparator
{
	/**
	 * One shared instance; compare holds no state, so the same object can be reused for every
	 * sort.
	 */
	static ContainerOrderComparator m_instance = new ContainerOrderComparator( ); 
	public static ContainerOrderComparator getInstance()
	{
		return m_instance;
	}
	@Override
	public int compare(Object obj1, Object obj2) 
	{
		int order1, order2 ;
		PageMarkupSession.ContainerData data1 = (PageMarkupSession.ContainerData)obj1; 
		PageMarkupSession.ContainerData data2 = (PageMarkupSession.ContainerData)obj2; 
		
		order1 = data1.container.getOrder( );
		order2 = data2.container.getOrder( );
		// If either container has a negative order, both are ranked by session id instead. For
		// example, orders -1 and 3 compare by id.
		if( (order1 < 0) || (order2 < 0) ) return data1.id - data2.id;
		else return order1 - order2;
	}
}
