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
		// A negative order means none: containers with an order come first, ranked by it, and
		// those without keep their session id order after them. For example, order 3 comes
		// before order -1, and orders -1 and -1 compare by id.
		if( (order1 < 0) && (order2 < 0) ) return data1.id - data2.id;
		else if( (order1 < 0) || (order2 < 0) ) return (order1 < 0) ? 1 : -1;
		else return order1 - order2;
	}
}
